/*
 * Shows the images held in CelebGallery.galleryImages in a two-column grid. When that list is
 * empty, the textView1 message stays visible and the grid gets no adapter.
 */
package com.mimenix.celebnavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mimenix.celebadapters.CelebImagesAdapter;
import com.obvodor.celeb.R;

public class CelebImages extends Fragment {

	/**
	 * Public and static, and replaced with a new adapter each time the view is built over a
	 * non-empty list.
	 */
	public static CelebImagesAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.celebgalleryimagesgridtest, container, false);
		initializeView(view);
		return view;
	}

	private void initializeView(View view) {

		TextView tv = (TextView)view.findViewById(R.id.textView1);
		tv.setVisibility(View.VISIBLE);

		// The message starts visible and is hidden only once there are images to show.
		if(CelebGallery.galleryImages.size()!=0){
			tv.setVisibility(View.GONE);
			GridView gv = (GridView) view.findViewById(R.id.gridView1);
			adapter = new CelebImagesAdapter(getActivity(), CelebGallery.galleryImages);
			gv.setAdapter(adapter);
			gv.setNumColumns(2);
			
		}
	}

}

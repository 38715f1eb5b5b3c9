package com.mimenix.subscribernaviagtion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mimenix.subscriberadapters.SubscriberOwnGalleryAdapter;
import com.obvodor.celeb.R;

/**
 * Shows the images held in SubscriberGallery.galleryImages in a two-column grid.
 */
public class SubscriberOwnGalleryImages extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.celebgalleryimagesgridtest, container, false);
		initializeView(view);
		return view;
	}

	private void initializeView(View view) {
		// The shared list is read as it is when the view is created; SubscriberGallery recreates
		// its pages once the list is loaded.
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		if (SubscriberGallery.galleryImages.size() == 0) {
			tv.setText("No Images Available");
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
			GridView gv = (GridView) view.findViewById(R.id.gridView1);
			gv.setAdapter(new SubscriberOwnGalleryAdapter(getActivity(), SubscriberGallery.galleryImages));
			gv.setNumColumns(2);
		}
	}
}

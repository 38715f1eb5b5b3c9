/*
 * Shows the celebrity's gallery videos in a divider-free list, with the adapter built over the
 * shared CelebGallery.galleryVideos list.
 */
package com.mimenix.celebnavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenix.celebadapters.CelebVideoViewAdapter;
import com.obvodor.celeb.R;

public class CelebVideos extends Fragment {
	
	/**
	 * Static, so other code can reach the current adapter; each new view replaces it.
	 */
	public static CelebVideoViewAdapter adapter;
	
	public CelebVideos() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscriberhome, container, false);
		initializeView(view);
		return view;
	}
	
	private void initializeView(View view) {
		
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		// The adapter reads the static list shared with CelebGallery rather than a copy made here.
		adapter = new CelebVideoViewAdapter(getActivity(), CelebGallery.galleryVideos);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
	}
}

/*
 * Lists the subscriber's gallery videos with no dividers. When the view is created, it binds
 * SubscriberGallery.galleryVideos to a SubscriberVideosGalleryAdapter inside the subscriberhome
 * layout.
 */
package com.mimenix.subscribernaviagtion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenix.subscriberadapters.SubscriberVideosGalleryAdapter;
import com.obvodor.celeb.R;

public class SubscriberOwnVideosGallery extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscriberhome, container,false);
	    initializeView(view);
		return view;
	}
	
	private void initializeView(View view){
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		// The static list is read when the view is built, so it should be filled before this
		// fragment is shown.
		SubscriberVideosGalleryAdapter adapter = new SubscriberVideosGalleryAdapter(getActivity(), SubscriberGallery.galleryVideos);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
	}
	
	
	
}

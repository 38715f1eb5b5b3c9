/*
 * Fetches the subscriber's gallery with a GET request in `onCreate` and parses the "videos" and
 * "images" arrays into two public static lists. It then gives a two-page ViewPager a new adapter;
 * that pager holds the own-images page and the own-videos page. Two buttons move the pager, record
 * the chosen tab and recolour themselves. Between `onStart` and `onStop` a receiver listens for a
 * permission-guarded broadcast that carries a video URL, and it replaces the current screen with a
 * `CelebVideoViewPlayer` on the back stack.
 */
package com.mimenix.subscribernaviagtion;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebnavigation.CelebVideoViewPlayer;
import com.mimenix.modeldata.CelebGalleryVideosBean;
import com.mimenix.modeldata.SubscriberGalleryImagesBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberGallery extends Fragment implements View.OnClickListener {
	ViewPager mViewPager;
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static lists that other classes can read, cleared at each `onCreate` and filled once the
	 * response is parsed.
	 */
	public static ArrayList<SubscriberGalleryImagesBean> galleryImages = new ArrayList<SubscriberGalleryImagesBean>();
	public static ArrayList<CelebGalleryVideosBean> galleryVideos = new ArrayList<CelebGalleryVideosBean>();
	/**
	 * Only the button clicks write this value; nothing shown updates it when the pager is swiped.
	 */
	public static int tabPosition = 0;
	Button images, videos;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gallery, container, false);
		SubscriberLandingPage.navigationTitle.setText("Gallery");
		SubscriberLandingPage.hideAllNavigationButtons();
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// The pages are nested inside this fragment, so they need the child fragment manager
		// rather than the activity's.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		images = (Button) view.findViewById(R.id.button1);
		videos = (Button) view.findViewById(R.id.button2);

		images.setOnClickListener(this);
		videos.setOnClickListener(this);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		String url = "https://backend.example/api/v1/subscribers/gallery";
		// Cleared before each fetch so that reopening the gallery does not append duplicate items.
		galleryImages.clear();
		galleryVideos.clear();
		// With no connection, no request is made, the lists stay empty and a network error dialog
		// is shown.
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {

			new getCelebrityGallery().execute(url);

		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}

	private class getCelebrityGallery extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays null when no login is stored, and `onPostExecute` reports that the same way as
			// a failed request.
			String response = null;
			UserLoginDetailsBean userLoginData = SharedPreferencesData
					.getloginObjectData(getActivity());
			if (userLoginData != null) {
				// Sends the stored email and token with the GET request.
				response = HttpPostConnection
						.httpNormalGetMethodCall(params[0],
								userLoginData.getEmail(),
								userLoginData.getUserToken());
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the `isAdded` check, so the loading spinner is
			// removed even if the fragment has already been detached.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			// A detached fragment has no activity or resources to show dialogs with, so the result
			// is dropped.
			if (!isAdded()) {
				return;
			}
			if (result != null) {
				handleGalleryData(result);
			} else {
				CustomAlerts.displayDialogFinishActivity(getActivity(),
						getResources().getString(R.string.servererror));
			}
		}
	}

	/**
	 * Videos are parsed before images. A missing array or field throws `JSONException`; items
	 * added before the failure stay in the lists, the pager is not rebuilt and an error alert is
	 * shown.
	 */
	private void handleGalleryData(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray videosArray = json.getJSONArray("videos");
			// Every video object must contain all six string keys; `getString` throws on the first
			// one that is missing.
			for (int j = 0; j < videosArray.length(); j++) {
				galleryVideos.add(new CelebGalleryVideosBean(videosArray
						.getJSONObject(j).getString("videoid"), videosArray
						.getJSONObject(j).getString("active"), videosArray
						.getJSONObject(j).getString("deleted"), videosArray
						.getJSONObject(j).getString("videothumbnail"),
						videosArray.getJSONObject(j).getString("videoURL"),
						videosArray.getJSONObject(j).getString("fullVideoURL")));
			}
			JSONArray imagesArray = json.getJSONArray("images");
			for (int i = 0; i < imagesArray.length(); i++) {
				galleryImages
						.add(new SubscriberGalleryImagesBean(imagesArray
								.getJSONObject(i).getString("imageid"),
								imagesArray.getJSONObject(i)
										.getString("celebrity"), imagesArray
										.getJSONObject(i)
										.getString("purchased"), imagesArray
										.getJSONObject(i).getString("active"),
								imagesArray.getJSONObject(i)
										.getString("deleted"), imagesArray
										.getJSONObject(i)
										.getString("imagethumbnail"),
								imagesArray.getJSONObject(i).getString(
										"fullImageURL")));
			}
			// Only after both arrays parse is the pager given a fresh adapter. The adapter set in
			// `onCreateView` was created before this data arrived.
			mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mSectionsPagerAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
		}
		

	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 would return null, but `getCount` limits the pager to
			// those two positions.
			Fragment fragment = null;
			if (position == 0) {
				fragment = new SubscriberOwnGalleryImages();
			} else if (position == 1) {
				fragment = new SubscriberOwnVideosGallery();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The pager has no titles; the two buttons act as its tab labels.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Each button records the tab, recolours both buttons and then moves the pager, so the
		// highlight and the page stay matched.
		switch (v.getId()) {
		case R.id.button1:
			tabPosition = 0;
			handleTabPosition(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.button2:
			tabPosition = 1;
			handleTabPosition(1);
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Any value other than 0 or 1 leaves both colours unchanged.
	 */
	private void handleTabPosition(int i) {
		if (i == 0) {
			images.setBackgroundColor(getActivity().getResources().getColor(
					R.color.tabactive));
			videos.setBackgroundColor(getActivity().getResources().getColor(
					R.color.tabinactive));
		} else if (i == 1) {

			videos.setBackgroundColor(getActivity().getResources().getColor(
					R.color.tabactive));
			images.setBackgroundColor(getActivity().getResources().getColor(
					R.color.tabinactive));
		}
	}

	BroadcastReceiver callSubscriberVideoViewPlay = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without a "responsedata" string are ignored; the value is passed on as
			// the player's "videoUrl" argument.
			if (intent.getStringExtra("responsedata") != null) {
				String data = intent.getStringExtra("responsedata");
				callVideoViewPlayer(data);
			}
		}
	};

	private void callVideoViewPlayer(String data) {

		// Uses the host's fragment manager, so the player replaces the contents of
		// `R.id.fragment_container` instead of sitting inside this fragment. The back-stack entry
		// lets Back return to the gallery.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle args = new Bundle();
		args.putString("videoUrl", data);
		CelebVideoViewPlayer videosfr = new CelebVideoViewPlayer();
		videosfr.setArguments(args);
		ft.addToBackStack(null);
		ft.replace(R.id.fragment_container, videosfr);
		ft.commit();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Only senders holding `INTERNAL_BROADCAST` are delivered. The registration is undone in
		// `onStop`, so videos open only while the fragment is started.
		getActivity().registerReceiver(callSubscriberVideoViewPlay,
				new IntentFilter("start.fragment.callsubscribervideoviewFr"),
				Manifest.permission.INTERNAL_BROADCAST, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(callSubscriberVideoViewPlay);
	}
}

/*
 * Turns the JSON reply passed as a fragment argument into tweet beans and shows them in a
 * divider-less ListView through SubCelebrityTweetsAdapter. It first sets the shared landing header
 * to "Tweets" and hides its buttons.
 */
package com.mimenix.celebnavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenix.modeldata.SubCelebTweetsListBean;
import com.mimenix.subscriberadapters.SubCelebrityTweetsAdapter;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The celebrity's own tweets. The "commonreceiveparam" argument holds the server reply, a
 * top-level JSON array.
 */
public class CelebTweetsDetailView extends Fragment {

	ArrayList<SubCelebTweetsListBean> celebTweetsList = new ArrayList<SubCelebTweetsListBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscriberhome, container, false);
		// The header title and buttons are static members of CelebNavigationLanding, shared with
		// its other screens.
		CelebNavigationLanding.navigationTitle.setText("Tweets");
		CelebNavigationLanding.hideAllButtons();

		// The list is a field that outlives the view, so without this clear each recreation of the
		// view would add the same tweets again.
		celebTweetsList.clear();
		try {
			// Each entry needs profile_image, profile_name and text; tweets read before a parse
			// error are still shown.
			JSONArray jsonArray = new JSONArray(getArguments().getString("commonreceiveparam"));
			// Each key looks up getJSONObject(i) again; an entry that is not an object throws and
			// ends the loop at that index.
			for (int i = 0; i < jsonArray.length(); i++) {
				celebTweetsList.add(new SubCelebTweetsListBean(jsonArray.getJSONObject(i).getString("profile_image"),
						jsonArray.getJSONObject(i).getString("profile_name"), jsonArray.getJSONObject(i).getString("text")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		lv.setAdapter(new SubCelebrityTweetsAdapter(getActivity(), celebTweetsList));
		lv.setDividerHeight(0);
		return view;
	}
}

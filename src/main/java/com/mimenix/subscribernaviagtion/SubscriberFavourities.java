/*
 * Builds the Favourites list. It keeps the entries of the shared celebrity list whose favourite
 * flag equals "Yes" in any letter case, copies each into a new bean and shows them in a ListView
 * through a static adapter. `favList` and `adapter` are static, so `updateFavList` can rebuild the
 * list from outside, but only after `initializeView` has assigned the adapter. Both rebuild paths
 * finish in `sortOfflineOnlineList`, which puts "online" entries first and each group in name
 * order. Tapping a row saves a copy of that bean to shared preferences and opens
 * `SubscriberDashboard` with its id.
 */
package com.mimenix.subscribernaviagtion;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.subscriberadapters.SubCelebFavListAdapter;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SubscriberFavourities extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Shared by every instance of this fragment and handed to the adapter. It is only cleared and
	 * refilled in place, never reassigned, so adapter notifications always refer to the same list
	 * object.
	 */
	public static ArrayList<SubCelebListDataBean> favList = new ArrayList<SubCelebListDataBean>();

	public static SubCelebFavListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.subscriberhome, container, false);

		SubscriberLandingPage.navigationTitle.setVisibility(View.VISIBLE);
		SubscriberLandingPage.navigationTitle.setText("Favourites");
		SubscriberLandingPage.hideAllNavigationButtons();
		initializeView(view);

		return view;
	}

	private void initializeView(View view) {

		// The static list outlives each view, so it is cleared first; otherwise every new view
		// would append the favourites a second time.
		favList.clear();
		ListView lv = (ListView) view.findViewById(R.id.listView1);

		// With no celebrity data it returns before the adapter and click listener are set, so the
		// list stays empty and unbound.
		if (CommonStaticData.getCelebrityListStaticData() == null) {
			return;
		}
		for (int i = 0; i < CommonStaticData.getCelebrityListStaticData()
				.size(); i++) {

			// The match ignores case, so "yes" and "YES" qualify; any other value, such as "No",
			// is left out.
			if (CommonStaticData.getCelebrityListStaticData().get(i)
					.getIsFavoritie().equalsIgnoreCase("Yes")) {
				favList.add(new SubCelebListDataBean(CommonStaticData
						.getCelebrityListStaticData().get(i).getCelebID(),
						CommonStaticData.getCelebrityListStaticData().get(i)
								.getCelebName(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getStatus(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getIsFavoritie(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getActive(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getOriginalcelebLogo(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getLargecelebLogo(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getMediumcelebLogo(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getThumbcelebLogo()));
			}

		}

		// The adapter must be assigned before `sortOfflineOnlineList` runs, because that method
		// calls `adapter.notifyDataSetChanged()`.
		adapter = new SubCelebFavListAdapter(getActivity(), favList);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);

		lv.setOnItemClickListener(this);
		sortOfflineOnlineList();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// `position` indexes the sorted `favList`, because the sort reorders the list the adapter
		// displays.
		SubscriberHomePage.selectedCelebPosition = position;
		SubCelebListDataBean newList = new SubCelebListDataBean(
				favList.get(position).getCelebID(), favList.get(position)
						.getCelebName(), favList.get(position).getStatus(),
				favList.get(position).getIsFavoritie(), favList.get(position)
						.getActive(), favList.get(position)
						.getOriginalcelebLogo(), favList.get(position)
						.getLargecelebLogo(), favList.get(position)
						.getMediumcelebLogo(), favList.get(position)
						.getThumbcelebLogo());

		// A fresh copy of the tapped bean is stored so the dashboard reads the selected celebrity
		// from preferences, while the id also travels as the "celebID" extra.
		SharedPreferencesData.setSelectedCelebObjectData(getActivity(), newList);
		SubscriberLandingPage.hideAllNavigationButtons();
		Intent i = new Intent(getActivity(), SubscriberDashboard.class);
		i.putExtra("celebID", favList.get(position).getCelebID());
		startActivity(i);
		// Called right after `startActivity` so the two animation resources apply to this
		// transition.
		getActivity().overridePendingTransition(R.anim.leftanim,
				R.anim.rightanim);

	}

	/**
	 * Static entry point for refreshing the list from outside. Unlike `initializeView` it does not
	 * check the celebrity data for null, so the caller must make sure that data and `adapter` both
	 * exist.
	 */
	public static void updateFavList() {
		favList.clear();

		for (int i = 0; i < CommonStaticData.getCelebrityListStaticData()
				.size(); i++) {

			if (CommonStaticData.getCelebrityListStaticData().get(i)
					.getIsFavoritie().equalsIgnoreCase("Yes")) {
				
				favList.add(new SubCelebListDataBean(CommonStaticData
						.getCelebrityListStaticData().get(i).getCelebID(),
						CommonStaticData.getCelebrityListStaticData().get(i)
								.getCelebName(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getStatus(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getIsFavoritie(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getActive(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getOriginalcelebLogo(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getLargecelebLogo(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getMediumcelebLogo(), CommonStaticData
								.getCelebrityListStaticData().get(i)
								.getThumbcelebLogo()));
			}

		}

		// The list is notified here and again after sorting, so the view may briefly show the
		// unsorted order.
		adapter.notifyDataSetChanged();
		sortOfflineOnlineList();

	}

	/**
	 * Splits favourites by status: an exact "online" match in any case goes first, and everything
	 * else goes second. For example, [Zed offline, Amy online, Bob away] becomes online [Amy] and
	 * other [Bob, Zed], giving Amy, Bob, Zed.
	 */
	private static void sortOfflineOnlineList() {
		ArrayList<SubCelebListDataBean> onlineCelebList = new ArrayList<SubCelebListDataBean>();
		ArrayList<SubCelebListDataBean> offlineCelebList = new ArrayList<SubCelebListDataBean>();
		// An empty list skips the split, but the method still clears the list and notifies the
		// adapter.
		if (favList.size() > 0) {
			for (int i = 0; i < favList.size(); i++) {
				if (favList.get(i).getStatus().equalsIgnoreCase("online")) {
					SubCelebListDataBean newOnlineList = new SubCelebListDataBean(
							favList.get(i).getCelebID(), favList.get(i)
									.getCelebName(), favList.get(i).getStatus(),
							favList.get(i).getIsFavoritie(), favList.get(i)
									.getActive(), favList.get(i)
									.getOriginalcelebLogo(), favList.get(i)
									.getLargecelebLogo(), favList.get(i)
									.getMediumcelebLogo(), favList.get(i)
									.getThumbcelebLogo());

					onlineCelebList.add(newOnlineList);

				} else {
					SubCelebListDataBean newOfflineList = new SubCelebListDataBean(
							favList.get(i).getCelebID(), favList.get(i)
									.getCelebName(), favList.get(i).getStatus(),
							favList.get(i).getIsFavoritie(), favList.get(i)
									.getActive(), favList.get(i)
									.getOriginalcelebLogo(), favList.get(i)
									.getLargecelebLogo(), favList.get(i)
									.getMediumcelebLogo(), favList.get(i)
									.getThumbcelebLogo());

					offlineCelebList.add(newOfflineList);
				}
			}
		}
		sortAlphabeticOrder(onlineCelebList);
		sortAlphabeticOrder(offlineCelebList);
		// Refills the same list object rather than assigning a new one, so the adapter keeps
		// showing `favList`.
		favList.clear();
		favList.addAll(onlineCelebList);
		favList.addAll(offlineCelebList);
		adapter.notifyDataSetChanged();

	}

	private static void sortAlphabeticOrder(
			ArrayList<SubCelebListDataBean> list) {
		Collections.sort(list, new Comparator<SubCelebListDataBean>() {
			@Override
			public int compare(SubCelebListDataBean v1, SubCelebListDataBean v2) {
				// `String.compareTo` compares UTF-16 code units, so capitals sort before lower
				// case: "Zed" comes before "amy". `Collections.sort` is stable, so equal names
				// keep their earlier order.
				return v1.getCelebName().compareTo(v2.getCelebName());
			}
		});
	}
}

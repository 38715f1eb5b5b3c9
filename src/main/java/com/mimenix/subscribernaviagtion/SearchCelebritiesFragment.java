package com.mimenix.subscribernaviagtion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mimenix.subscriberadapters.SearchResultsCelebListAdapter;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchCelebritiesFragment extends Fragment implements AdapterView.OnItemClickListener 
{
	/**
	 * The adapter wraps this exact list object, and the sort clears and refills it in place.
	 * Assigning a new list after the adapter is built would leave the adapter showing the old one.
	 */
	public static ArrayList<SubCelebListDataBean> celeblist=new ArrayList<SubCelebListDataBean>();
	public static SearchResultsCelebListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) 
	{
		View view= inflater.inflate(R.layout.subscriberhome, container, false);
		SubscriberLandingPage.hideAllNavigationButtons();

		SubscriberLandingPage.navigationTitle.setVisibility(View.VISIBLE);
		SubscriberLandingPage.navigationTitle.setText("Search Results");
		initializeView(view);
		return view;
	}

	private void initializeView(View view) {

		celeblist.clear();
		ListView lv;
		lv=(ListView)view.findViewById(R.id.listView1);
		// The list is replaced here, just before the adapter is created at 168. From then on, all
		// changes must mutate this object rather than reassign the field.
		celeblist = new ArrayList<>();
		
		if(CommonStaticData.getAdvSearchCelebListData() != null){
			celeblist.addAll(CommonStaticData.getAdvSearchCelebListData());
		}
		
		
		adapter=new SearchResultsCelebListAdapter(getActivity(), celeblist);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);

		lv.setOnItemClickListener(this);
		// This runs last because it calls notifyDataSetChanged on the adapter created above.
		checkInitially();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the sorted list, so it matches what the user sees.
		SubscriberHomePage.selectedCelebPosition=position;
		// Copies all nine fields into a new bean, so the stored object does not share the list
		// entry.
		SubCelebListDataBean newList=new SubCelebListDataBean(celeblist.get(position).getCelebID(), celeblist.get(position).getCelebName(), 
				celeblist.get(position).getStatus(), celeblist.get(position).getIsFavoritie(), celeblist.get(position).getActive(),
				celeblist.get(position).getOriginalcelebLogo(), celeblist.get(position).getLargecelebLogo(), 
				celeblist.get(position).getMediumcelebLogo(), celeblist.get(position).getThumbcelebLogo());

		SharedPreferencesData.setSelectedCelebObjectData(getActivity(), newList);
		SubscriberLandingPage.hideAllNavigationButtons();
		Intent intent=new Intent(getActivity(), SubscriberDashboard.class);
		intent.putExtra("celebID", celeblist.get(position).getCelebID());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.leftanim,
				R.anim.rightanim);
	}

	/**
	 * Registered only after onCreateView has created the adapter, so the adapter is set when this
	 * fires. Each broadcast rebuilds the list from the search data and then re-sorts it.
	 */
	BroadcastReceiver updateSearchResultsCelebPresence = new BroadcastReceiver() {              
		@Override
		public void onReceive(Context context, Intent intent) {

			celeblist.clear();
			if(CommonStaticData.getAdvSearchCelebListData() != null){
				celeblist.addAll(CommonStaticData.getAdvSearchCelebListData());
			}
			sortOfflineOnlineList();
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Passing the permission limits delivery to senders that hold INTERNAL_BROADCAST. This
		// registration is paired with the unregister in onStop.
		getActivity().registerReceiver(updateSearchResultsCelebPresence, new IntentFilter("start.fragment.updatesearchResultsCelebPresence"), com.obvodor.celeb.Manifest.permission.INTERNAL_BROADCAST, null);
	}
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(updateSearchResultsCelebPresence);
	}

	// Takes each result's status from the full celebrity list, then re-sorts.
	private void checkInitially() {
		if(CommonStaticData.getCelebrityListStaticData()!=null)
		{
			if(CommonStaticData.getCelebrityListStaticData().size()>0)
			{
				 ArrayList<SubCelebListDataBean> allCelebList = new ArrayList<>();
				allCelebList.addAll(CommonStaticData.getCelebrityListStaticData());
				// Compares every full-list entry with every result, case-insensitively by ID. If
				// the full list has "A1" as online and a result "a1" is offline, the result is
				// replaced by a copy marked online. If an ID repeats in the full list, the last
				// match wins.
				for(int j=0;j<allCelebList.size();j++)
				{
					for(int k=0;k<celeblist.size();k++)
					{
						if(allCelebList.get(j).getCelebID().equalsIgnoreCase(celeblist.get(k).getCelebID()))
						{
							SubCelebListDataBean newList=new SubCelebListDataBean(celeblist.get(k).getCelebID(), celeblist.get(k).getCelebName(), 
									allCelebList.get(j).getStatus(), celeblist.get(k).getIsFavoritie(), celeblist.get(k).getActive(),
									celeblist.get(k).getOriginalcelebLogo(), celeblist.get(k).getLargecelebLogo(), celeblist.get(k).getMediumcelebLogo(), celeblist.get(k).getThumbcelebLogo());
							celeblist.set(k, newList);
						}
					}
				}
			}
		}
		sortOfflineOnlineList();
		adapter.notifyDataSetChanged();
	}
	
	public static void updateSearchResultsAdapter(){
		celeblist.clear();
		celeblist.addAll(CommonStaticData.getAdvSearchCelebListData());
		// The sort below refills the list and notifies the adapter again, so the final view shows
		// the sorted order.
		adapter.notifyDataSetChanged();
		sortOfflineOnlineList();
	}
	
	// Online celebrities first, each group sorted by name.
	private static void sortOfflineOnlineList()
	{
		ArrayList<SubCelebListDataBean> onlineCelebList = new ArrayList<>();
		ArrayList<SubCelebListDataBean> offlineCelebList = new ArrayList<>();
		if(celeblist.size()>0)
		{
			for(int i=0;i<celeblist.size();i++)
			{
				// The status match ignores case, so "Online" also counts as online. Any other
				// value, including "offline", goes to the second group.
				if(celeblist.get(i).getStatus().equalsIgnoreCase("online"))
				{
					SubCelebListDataBean newOnlineList=new SubCelebListDataBean(celeblist.get(i).getCelebID(), celeblist.get(i).getCelebName(), 
							celeblist.get(i).getStatus(), celeblist.get(i).getIsFavoritie(), celeblist.get(i).getActive(),
							celeblist.get(i).getOriginalcelebLogo(), celeblist.get(i).getLargecelebLogo(), 
							celeblist.get(i).getMediumcelebLogo(), celeblist.get(i).getThumbcelebLogo());
					onlineCelebList.add(newOnlineList);
				}
				else
				{
					SubCelebListDataBean newOfflineList=new SubCelebListDataBean(celeblist.get(i).getCelebID(), celeblist.get(i).getCelebName(), 
							celeblist.get(i).getStatus(), celeblist.get(i).getIsFavoritie(), celeblist.get(i).getActive(),
							celeblist.get(i).getOriginalcelebLogo(), celeblist.get(i).getLargecelebLogo(), 
							celeblist.get(i).getMediumcelebLogo(), celeblist.get(i).getThumbcelebLogo());
					offlineCelebList.add(newOfflineList);
				}
			}
		}
		// Example: Zed online, Amy offline and Bob online come out as Bob, Zed, Amy.
		sortAlphabeticOrder(onlineCelebList);
		sortAlphabeticOrder(offlineCelebList);
		celeblist.clear();
		celeblist.addAll(onlineCelebList);
		celeblist.addAll(offlineCelebList);
		adapter.notifyDataSetChanged();

	}
	private static void sortAlphabeticOrder(ArrayList<SubCelebListDataBean> list)
	{
		Collections.sort(list, new Comparator<SubCelebListDataBean>() {
			@Override
			public int compare(SubCelebListDataBean v1, SubCelebListDataBean v2) {
				// String.compareTo is case-sensitive, so "Zoe" sorts before "adam".
				return v1.getCelebName().compareTo(v2.getCelebName());
			}
		});
	}
}

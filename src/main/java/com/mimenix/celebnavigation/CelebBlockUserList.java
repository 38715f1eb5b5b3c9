/*
 * Builds the blocked-subscriber list from a JSON string passed under "commonreceiveparam". Each
 * entry of its blockedsubscribers array becomes a BlockUsersListBean holding profile id, display
 * name and user name, shown through CelebBlockUserAdapter. The list and adapter are static, so all
 * instances share one copy.
 */
package com.mimenix.celebnavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenix.celebadapters.CelebBlockUserAdapter;
import com.mimenix.modeldata.BlockUsersListBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebBlockUserList extends Fragment {
	ListView lv;
	public static ArrayList<BlockUsersListBean> blockUsersList = new ArrayList<BlockUsersListBean>();
	public static CelebBlockUserAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.subscriberhome, container, false);
		CelebNavigationLanding.navigationTitle.setText("Block Users");
		CelebNavigationLanding.hideAllButtons();
		String blockUserList = getArguments().getString("commonreceiveparam");
		// lv must be assigned before initializeView, which attaches the adapter to it.
		lv = (ListView) view.findViewById(R.id.listView1);
		if (blockUserList != null) {
			initializeView(blockUserList);
		}
	return view;
	
	}
	
	private void initializeView(String result) {
		// Clearing first stops a reopened screen from appending to entries left in the static
		// list.
		blockUsersList.clear();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(result);
			JSONArray jsonArry = jsonObj.getJSONArray("blockedsubscribers");
			// An entry lacking any of the three fields throws and ends the loop. Entries added
			// before it stay in the list, but no adapter is set.
			for(int i=0; i<jsonArry.length();i++){
				blockUsersList.add(new BlockUsersListBean(jsonArry.getJSONObject(i).getString("Subscriberprofileid"),
						jsonArry.getJSONObject(i).getString("displayname"),jsonArry.getJSONObject(i).getString("username")));
			}
			adapter = new CelebBlockUserAdapter(getActivity(), blockUsersList);
			lv.setAdapter(adapter);
			lv.setDividerHeight(0);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

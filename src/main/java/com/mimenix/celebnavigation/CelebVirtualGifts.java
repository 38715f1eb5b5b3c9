/*
 * Fetches the virtual gifts the logged-in celebrity has received and shows them in a two-column
 * grid. The request starts in onCreate and fills the shared list in handleVGResponse, which then
 * sets a fresh adapter on the grid. While the fragment is started, a broadcast receiver listens
 * for a say-thanks action and swaps in CelebSayThanks. That form reads the subscriber ids from the
 * static selectedSayThanks field.
 */
package com.mimenix.celebnavigation;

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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebadapters.CelebVirtualGiftsTestAdapter;
import com.mimenix.modeldata.CelebVirtualGiftsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebVirtualGifts extends Fragment {
	
	/**
	 * Backs the grid adapter; handleVGResponse appends parsed gifts to it.
	 */
	ArrayList<CelebVirtualGiftsBean> virtualgiftsList = new ArrayList<CelebVirtualGiftsBean>();
	CelebVirtualGiftsTestAdapter adapter;
	
	/**
	 * Static, so CelebSayThanks can read the subscriber ids of the chosen gift when it sends the
	 * message.
	 */
	public static CelebVirtualGiftsBean selectedSayThanks = new CelebVirtualGiftsBean();
	GridView gv;
	
	/**
	 * Replaces the container with a new say-thanks form and adds the change to the back stack, so
	 * popping it in CelebSayThanks returns to this grid.
	 */
	BroadcastReceiver callSayThanks = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.addToBackStack(null);
			Fragment saythanksfr = new CelebSayThanks();
			ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
			ft.replace(R.id.fragment_container, saythanksfr);
			ft.commit();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.gridview, container, false);
		CelebNavigationLanding.navigationTitle.setText("Virtual Gifts");
		CelebNavigationLanding.hideAllButtons();
		view.findViewById(R.id.button1).setVisibility(View.GONE);
		gv = (GridView) view.findViewById(R.id.gridView1);
		// Two columns of gift tiles; the unused button1 in the shared grid layout is hidden above.
		gv.setNumColumns(2);
		
		adapter = new CelebVirtualGiftsTestAdapter(getActivity(), virtualgiftsList);
		gv.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The request starts here, and without a connection only the network error dialog appears,
		// leaving the grid empty.
		virtualgiftsList.clear();
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			
			new getCeleReceivedVirtualGifts().execute();
		} else {
			
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
		
	}
	
	private void handleVGResponse(String result) {
		
		JSONObject json;
		
		try {
			json = new JSONObject(result);
			
			// Only the first inner array of "virtualgifts" is read. Each item must have vGiftId,
			// vGiftThumbURL, Subscribercount and Subscribersids. If a key is missing, the loop
			// stops before the adapter is replaced and the server error is shown.
			JSONArray jsonAr = json.getJSONArray("virtualgifts");
			JSONArray jarr = jsonAr.getJSONArray(0);
			
			// An empty inner array means no gifts were received and shows a message instead of
			// updating the grid.
			if (jarr.length() != 0) {
				
				// An item
				// {"vGiftId":"7","vGiftThumbURL":"...","Subscribercount":"2","Subscribersids":["12","40"]}
				// becomes a bean holding "7", the thumbnail URL, "2" and the id list ["12","40"].
				for (int i = 0; i < jarr.length(); i++) {
					
					ArrayList<String> subScriberIdsList = new ArrayList<String>();
					JSONArray jsonArr = jarr.getJSONObject(i).getJSONArray("Subscribersids");
					for (int j = 0; j < jsonArr.length(); j++) {
						subScriberIdsList.add(jsonArr.getString(j));
					}
					virtualgiftsList.add(new CelebVirtualGiftsBean(jarr.getJSONObject(i).getString(
							"vGiftId"), jarr.getJSONObject(i).getString("vGiftThumbURL"), jarr
							.getJSONObject(i).getString("Subscribercount"), subScriberIdsList));
				}
				// A new adapter over the filled list is set so the grid shows the parsed gifts.
				adapter = new CelebVirtualGiftsTestAdapter(getActivity(), virtualgiftsList);
				gv.setAdapter(adapter);
				
			} else {
				
				CustomAlerts.displayCustomAlertDialog(getActivity(),
						"You didn't Received any Virtual Gifts");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
		}
	}
	
	private class getCeleReceivedVirtualGifts extends AsyncTask<String, String, String> {
		
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Without stored login data no request is sent and the null result leads to the
			// finishing error dialog.
			UserLoginDetailsBean usr = new UserLoginDetailsBean();
			usr = SharedPreferencesData.getloginObjectData(getActivity());
			String strData = null;
			if (usr != null) {
				
				String url = "https://service.example/api/v1/celebrities/received_gifts";
				// A GET request authenticated with the user's email and token; its body is parsed
				// in handleVGResponse.
				strData = HttpPostConnection.httpNormalGetMethodCall(url, usr.getEmail(),
						usr.getUserToken());
				
			}
			
			return strData;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				
				handleVGResponse(result);
			} else {
				// A null response shows a dialog that finishes the whole activity.
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources()
						.getString(R.string.servererror));
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Only senders holding the app's internal broadcast permission can trigger the say-thanks
		// screen, and only between onStart and onStop.
		getActivity().registerReceiver(callSayThanks,
				new IntentFilter("start.fragment.callsaythanksfrgament"), Manifest.permission.INTERNAL_BROADCAST, null);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Unregistering here matches the registration in onStart, so no transaction is started
		// while the fragment is stopped.
		getActivity().unregisterReceiver(callSayThanks);
	}
}

/*
 * Loads the subscriber's credit usage history with a GET request in `onCreate` and parses the
 * "usagehistory" object into a static list shown by `SubscriberCreditsListAdapter`. Each key of
 * that object becomes an entry label, paired with its deducted and available credits. While
 * started, a permission-guarded broadcast receiver opens `SubscriberHistoryDetail` on the back
 * stack with the data the broadcast carries.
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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCreditsHistoryBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberadapters.SubscriberCreditsListAdapter;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberHistory extends Fragment {
	/**
	 * Static and cleared in each `onCreate`, which runs before `onCreateView`, so the first
	 * adapter binds an empty list until the fetch completes.
	 */
	static ArrayList<SubCreditsHistoryBean> historyList = new ArrayList<SubCreditsHistoryBean>();
	ListView lv;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscriberhome, container, false);
		SubscriberLandingPage.navigationTitle.setText("History");
		SubscriberLandingPage.hideAllNavigationButtons();
		lv = (ListView) view.findViewById(R.id.listView1);
		SubscriberCreditsListAdapter adapter = new SubscriberCreditsListAdapter(getActivity(), historyList);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		historyList.clear();
		String url = "https://backend.example/api/v1/subscribers/usage_history";
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			// With no connection, no request is made and the list stays empty behind a network
			// error dialog.
			new getSubscriberHistory().execute(url);
		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}

	} 

	private class getSubscriberHistory extends
			AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null without a stored login, which leads to the same server error dialog as a
			// failed request.
			String response = null;
			UserLoginDetailsBean userLoginData = SharedPreferencesData
					.getloginObjectData(getActivity());
			if (userLoginData != null) {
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
			dialog.dismiss();
			// A detached fragment has no activity to show results in, so the response is dropped
			// after the dialog closes.
			if (!isAdded()) {
				return;
			}
			if (result != null) {
				try {
					handleHistory(result);
				} catch (JSONException e) {
					e.printStackTrace();
					CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
				}
			} else {
				CustomAlerts.displayDialogFinishActivity(getActivity(),
						getResources().getString(R.string.servererror));
			}
		}
	}

	/**
	 * Entries are added to `historyList` without clearing it here; the list is cleared only in
	 * `onCreate`.
	 */
	private void handleHistory(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// With org.json, a JSON null comes back from `getString` as the text "null", so a null
		// history skips parsing and leaves the list empty.
		if (!json.getString("usagehistory").equalsIgnoreCase("null")) {
			// Gson is used to walk the object's keys in order; each value is converted back to
			// text and parsed with org.json for field access.
			JsonElement jelement = new JsonParser().parse(result);
			JsonObject jobject = jelement.getAsJsonObject();
			JsonObject usageHistory = jobject.getAsJsonObject("usagehistory");
			Iterator<Map.Entry<String, JsonElement>> elements = usageHistory.entrySet()
					.iterator();
			while (elements.hasNext()) {
				Map.Entry<String, JsonElement> entry = elements.next();

				// Each entry has its own try block, so an entry missing a field is skipped while
				// the rest still load. For example, "k1":
				// {"credits_deducted":"5","credits_available":"20"} becomes a bean ("k1", "5",
				// "20").
				try {
					JSONObject entryJson = new JSONObject(entry.getValue().toString());
					String credits_deducted = entryJson
							.getString("credits_deducted");
					String credits_available = entryJson
							.getString("credits_available");
					historyList.add(new SubCreditsHistoryBean(entry.getKey(),
							credits_deducted, credits_available));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// A fresh adapter is bound once all entries are added.
			SubscriberCreditsListAdapter adapter = new SubscriberCreditsListAdapter(getActivity(), historyList);
			lv.setAdapter(adapter);
			lv.setDividerHeight(0);
		}
	}

	BroadcastReceiver callSubCreditsDetailBroad = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with a "responsedata" string open the detail screen; the value is
			// forwarded as the "credisthistorydata" argument.
			if (intent.getStringExtra("responsedata") != null) {
				String data = intent.getStringExtra("responsedata");
				callSubScriberCreditsHistoryDetail(data);
			}

		}
	};

	private void callSubScriberCreditsHistoryDetail(String data) {

		// Uses the host's fragment manager to replace `R.id.fragment_container`, and the
		// back-stack entry lets Back return to this list.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle args = new Bundle();
		args.putString("credisthistorydata", data);
		SubscriberHistoryDetail fmName = new SubscriberHistoryDetail();
		fmName.setArguments(args);
		ft.addToBackStack(null);
		ft.replace(R.id.fragment_container, fmName);
		ft.commit();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only senders holding `INTERNAL_BROADCAST` are delivered, and `onStop` unregisters the
		// receiver, so details open only while the fragment is started.
		getActivity().registerReceiver(callSubCreditsDetailBroad, new IntentFilter("start.fragment.subcreditshistorydetail"), Manifest.permission.INTERNAL_BROADCAST, null);
	}

	@Override
	public void onStop() {
		super.onStop();

		getActivity().unregisterReceiver(callSubCreditsDetailBroad);
	}
}

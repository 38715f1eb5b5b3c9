/*
 * Loads per-day earnings, lists each day with its amount, and shows the total and today's date.
 * onCreate resets the shared static list and total, then starts getCelebEarnings if online.
 * handleResponseData parses its result, fills the list, sums the total and rebinds the views that
 * onCreateView assigned. While started, the fragment also opens CelebEarningHistory with data from
 * a broadcast.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebadapters.CelebEarningsAdapter;
import com.mimenix.modeldata.CelebEarningsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebEarnings extends Fragment {
	

	/**
	 * Static, so the total outlives the instance; onCreate sets it back to 0 before each fetch.
	 */
	private static double totalPrice = 0;
	TextView todayDate, totalEarnings;
	/**
	 * Static and shared. The adapter built in onCreateView shows whatever the list holds at that
	 * moment, which is nothing right after onCreate.
	 */
	public static ArrayList<CelebEarningsBean> earningsList = new ArrayList<CelebEarningsBean>();
	ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.celebearninglistview, container, false);
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.celebearningsroot), getActivity().getResources().getString(R.string.fonttype));
		totalEarnings = (TextView) view.findViewById(R.id.textView1);
		todayDate = (TextView) view.findViewById(R.id.textView2);
		totalEarnings.setText("Total Earned: Rs " + (String.format("%.2f", totalPrice)));
		setDateToTextView();
		
		CelebNavigationLanding.navigationTitle.setText("Earnings");
		CelebNavigationLanding.hideAllButtons();
		
		lv = (ListView) view.findViewById(R.id.listView1);
		CelebEarningsAdapter adapter = new CelebEarningsAdapter(getActivity(), earningsList);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		return view;
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		earningsList.clear();
		totalPrice = 0;
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			new getCelebEarnings().execute();
		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}
	
	private class getCelebEarnings extends AsyncTask<String, String, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			UserLoginDetailsBean userLoginData = new UserLoginDetailsBean();
			userLoginData = SharedPreferencesData.getloginObjectData(getActivity());
			String response = null;
			if(userLoginData != null){
				response = HttpPostConnection.httpNormalGetMethodCall("https://starservice.example/api/v1/celebrities/usage_history_per_day",
						userLoginData.getEmail(),
						userLoginData.getUserToken());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A detached fragment has no activity, so returning here avoids dialogs and resource
			// lookups on null.
			if (getActivity() == null) return;
			if (result != null) {
				try {
					handleResponseData(result);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply shows an alert but keeps the activity open, unlike the
					// null case below.
					CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
				}
			}
			else{
				CustomAlerts.displayDialogFinishActivity(getActivity(),getResources().getString(R.string.servererror));
			}
		}
		
	}
	/**
	 * Expects an earningsummary object mapping each day key to an amount. org.json's getString
	 * gives the text "null" for a JSON null, and in that case nothing changes. Otherwise Gson
	 * re-parses the reply so its entries can be walked.
	 */
	private void handleResponseData(String result) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		String data = jObject.getString("earningsummary");
		if(!data.equalsIgnoreCase("null")){
		JsonElement jelement = new JsonParser().parse(result);
		JsonObject jobject = jelement.getAsJsonObject().getAsJsonObject("earningsummary");
		totalPrice = 0;
		
		for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
			// strip the surrounding quotes from the JSON value
			String price = entry.getValue().toString().replaceAll("^\"|\"$", "");
			// Entries are appended, and onCreate emptied the list, so one response fills it once.
			earningsList.add(new CelebEarningsBean(entry.getKey().toString(),price));
			// A value "250.00" sums as 250.0, and with a second entry of 100.5 the label shows
			// 350.50.
			totalPrice = totalPrice + Double.parseDouble(price);
			
		}
		totalEarnings.setText("Total Earned: Rs " + (String.format("%.2f", totalPrice)));
		setDateToTextView();
		// Binding a new adapter over the now-filled list redraws the rows.
		CelebEarningsAdapter adapter = new CelebEarningsAdapter(getActivity(), earningsList);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		}
	}
	
	BroadcastReceiver callCelebCreditsDetailBroad = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts carrying a responsedata extra open history, and the extra is passed
			// on under the key CelebEarningHistory reads.
			if (intent.getStringExtra("responsedata") != null) {
				String data = intent.getStringExtra("responsedata");
				callSubScriberCreditsHistoryDetail(data);
			}
		}
	};
	
	private void callSubScriberCreditsHistoryDetail(String data) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle args = new Bundle();
		args.putString("credisthistorydata", data);
		CelebEarningHistory fmName = new CelebEarningHistory();
		fmName.setArguments(args);
		ft.addToBackStack(null);
		ft.replace(R.id.fragment_container, fmName);
		ft.commit();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop limits delivery to when the fragment is
		// started. Only senders holding INTERNAL_BROADCAST can reach it.
		getActivity().registerReceiver(callCelebCreditsDetailBroad, new IntentFilter("start.fragment.creditearninghistorydetaildata"),
				Manifest.permission.INTERNAL_BROADCAST, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(callCelebCreditsDetailBroad);
	}
	private void setDateToTextView() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1. Day 7 of MONTH 0 shows as "07-01-" followed
		// by the year.
		String mMonth = "" + (month + 1);
		String mDay = "" + day;
		String mYear = "" + year;
		if ((month + 1) >= 1 && (month + 1) <= 9) {
			mMonth = "0" + (month + 1);
		}
		if (day >= 1 && day <= 9) {
			mDay = "0" + day;
		}
		todayDate.setText("as of: " + mDay + "-" + mMonth + "-" + mYear);
	}
}

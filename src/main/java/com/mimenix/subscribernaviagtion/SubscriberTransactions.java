/*
 * Shows the signed-in subscriber's transaction history in a list. onCreate empties txnList and,
 * when the device is online, starts a background GET that carries the saved login's email and
 * token. onCreateView binds the list view to that same txnList. When the reply arrives,
 * handleTransactions turns its "transactions" array into beans and binds a fresh adapter, or shows
 * a notice when nothing was added. A null reply, which also results when no login is saved, goes
 * to CustomAlerts.displayDialogFinishActivity with the server error text.
 */
package com.mimenix.subscribernaviagtion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubTransactionsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberadapters.SubscriberTxnAdapter;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the subscriber's credit plan purchases from the server.
 */
public class SubscriberTransactions extends Fragment {
	/**
	 * Shared by every adapter built in this fragment; only handleTransactions adds to it.
	 */
	ArrayList<SubTransactionsBean> txnList = new ArrayList<SubTransactionsBean>();
	ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscriberhome, container, false);
		// The title and buttons belong to SubscriberLandingPage and are reached through its static
		// members, so this fragment expects to be hosted there.
		SubscriberLandingPage.navigationTitle.setText("Transactions");
		SubscriberLandingPage.hideAllNavigationButtons();
		lv = (ListView) view.findViewById(R.id.listView1);
		// The request starts in onCreate, before this view exists, so the list may bind here while
		// still empty and be filled later by handleTransactions.
		lv.setAdapter(new SubscriberTxnAdapter(getActivity(), txnList));
		lv.setDividerHeight(0);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txnList.clear();
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			// Runs on every onCreate; the list is cleared just before, so rows from an earlier
			// load are not kept.
			new getSubscriberTransactions().execute("https://api.example/api/v1/subscribers/transactions");
		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}

	/**
	 * Takes the URL as its single parameter and hands the raw response body, or null, to
	 * onPostExecute on the UI thread.
	 */
	private class getSubscriberTransactions extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// With no saved login no request is made and the null response leads to the
			// server-error dialog.
			UserLoginDetailsBean userLoginData = SharedPreferencesData
					.getloginObjectData(getActivity());
			if (userLoginData != null) {
				response = HttpPostConnection.httpNormalGetMethodCall(params[0],
						userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismisses only a dialog that was created and is still showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				handleTransactions(result);
			} else {
				CustomAlerts.displayDialogFinishActivity(getActivity(),
						getResources().getString(R.string.servererror));
			}
		}
	}

	private void handleTransactions(String result) {
		try {
			// Expects {"transactions":[{...}]}; a missing key or field throws and is printed, and
			// beans added before the failing entry stay, e.g. three entries whose third lacks
			// "planbought" leave two rows.
			JSONArray jsonArray = new JSONObject(result).getJSONArray("transactions");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject txn = jsonArray.getJSONObject(i);
				txnList.add(new SubTransactionsBean(txn.getString("dateandtime"),
						txn.getString("planbought"), txn.getString("previousbalance"),
						txn.getString("creditsawarded"), txn.getString("availablecredits")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Covers an empty array and a parse failure on the first entry alike; the adapter below is
		// still rebound.
		if (txnList.size() == 0) {
			CustomAlerts.displayCustomAlertDialog(getActivity(), "No Transactions Available");
		}
		// lv is set only in onCreateView, so it is null if the reply comes first; onCreateView
		// then binds the already filled txnList itself.
		if (lv != null) {
			lv.setAdapter(new SubscriberTxnAdapter(getActivity(), txnList));
		}
	}
}

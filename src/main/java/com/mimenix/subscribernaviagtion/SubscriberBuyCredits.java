/*
 * Shows the subscriber's credit plans and buys one. onCreate starts creditsServiceCall with the
 * plans URL, and its answer fills plansList and sets a fresh PlansAdapter once the list view
 * exists. A row's Buy button passes the plan id to buyPlan. On a paid result, the billing listener
 * starts creditsServiceCall again with the buy URL and a second parameter, which turns the request
 * into a POST and its answer into a purchase message.
 */
package com.mimenix.subscribernaviagtion;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.billing.BillingClient;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the credit plans from the server. A row's button buys that plan through the billing
 * service; only a paid purchase is sent to the server, which adds the plan's credits.
 */
public class SubscriberBuyCredits extends Fragment {
	/**
	 * Shared by the plans request and the adapters; each plan is read by key, and a missing key
	 * shows only in the log.
	 */
	ArrayList<JSONObject> plansList = new ArrayList<JSONObject>();
	ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscriberhome, container, false);
		// The landing page's static title and buttons are changed directly, so they must already
		// exist when this view is created.
		SubscriberLandingPage.navigationTitle.setText("Buy Credits");
		SubscriberLandingPage.hideAllNavigationButtons();
		lv = (ListView) view.findViewById(R.id.listView1);
		// The adapter starts on the list as it is at this moment, which is empty if the plans
		// request has not answered yet.
		lv.setAdapter(new PlansAdapter());
		lv.setDividerHeight(0);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plansList.clear();
		// Plans are requested once per fragment creation; without a network only the error dialog
		// is shown, and the list stays empty.
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			new creditsServiceCall().execute("https://api.example/api/v1/subscribers/credit_plans");
		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}

	/**
	 * One row per plan: name, credits and price, and a Buy button.
	 */
	private class PlansAdapter extends ArrayAdapter<JSONObject> {
		PlansAdapter() {
			super(getActivity(), R.layout.celebearninglistitem, plansList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its font; a new row gets it once here.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.celebearninglistitem, null);
				FontHelper.applyFont(getContext(), convertView.findViewById(R.id.celebearningsitem),
						getContext().getResources().getString(R.string.fonttype));
			}
			// Each bind replaces the click listener, so a recycled row buys the plan it now shows.
			final JSONObject plan = getItem(position);
			try {
				((TextView) convertView.findViewById(R.id.textView1)).setText(plan.getString("plan_name"));
				((TextView) convertView.findViewById(R.id.textView2)).setText("Credits: " + plan.getString("credits"));
				((TextView) convertView.findViewById(R.id.textView3)).setText("Price: " + plan.getString("price"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			convertView.findViewById(R.id.textView3).setVisibility(View.VISIBLE);
			Button buy = (Button) convertView.findViewById(R.id.button1);
			buy.setText("Buy");
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// optString gives an empty plan id when the key is missing.
					buyPlan(plan.optString("plan_id"));
				}
			});
			return convertView;
		}
	}

	/**
	 * Asks the billing service for the plan; an unpaid answer changes nothing.
	 */
	private void buyPlan(final String planId) {
		// The listener is told whether the purchase was paid, and gets the token that is sent to
		// the server with the plan id.
		BillingClient.current.purchase(getActivity(), planId, new BillingClient.PurchaseListener() {
			@Override
			public void onPurchaseFinished(boolean paid, String purchaseToken) {
				if (!paid) {
					CustomAlerts.displayCustomAlertDialog(getActivity(), "Purchase not completed. No credits were added.");
				} else if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
					// The builder encodes plan_id and purchase_token as query parameters.
					String url = Uri.parse("https://api.example/api/v1/subscribers/buy_credits").buildUpon()
							.appendQueryParameter("plan_id", planId)
							.appendQueryParameter("purchase_token", purchaseToken).build().toString();
					// The second argument marks the task as a purchase, so it POSTs instead of
					// GETting.
					new creditsServiceCall().execute(url, "buy");
				} else {
					CustomAlerts.displayNetworkErrorDialog(getActivity());
				}
			}
		});
	}

	/**
	 * GET of the plans, or, with a second parameter, POST of a paid purchase.
	 */
	private class creditsServiceCall extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		boolean isBuy;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			// Set here and read in onPostExecute, which AsyncTask runs after this method returns.
			isBuy = params.length > 1;
			String response = null;
			UserLoginDetailsBean userLoginData = SharedPreferencesData
					.getloginObjectData(getActivity());
			// Without stored login data nothing is sent, and the null answer brings up the server
			// error dialog.
			if (userLoginData != null) {
				if (isBuy) {
					response = HttpPostConnection.httpPostQueryParamService(params[0],
							userLoginData.getEmail(), userLoginData.getUserToken());
				} else {
					response = HttpPostConnection.httpNormalGetMethodCall(params[0],
							userLoginData.getEmail(), userLoginData.getUserToken());
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				CustomAlerts.displayDialogFinishActivity(getActivity(),
						getResources().getString(R.string.servererror));
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (!isBuy) {
					JSONArray plans = json.getJSONArray("plans");
					for (int i = 0; i < plans.length(); i++) {
						plansList.add(plans.getJSONObject(i));
					}
					// An empty plans array shows a message; a missing array throws and is only
					// logged.
					if (plansList.size() == 0) {
						CustomAlerts.displayCustomAlertDialog(getActivity(), "No Credit Plans Available");
					}
					if (lv != null) {
						// A new adapter over the filled list makes the rows appear; if
						// onCreateView has not run yet, lv is null and the adapter built there
						// reads the filled list.
						lv.setAdapter(new PlansAdapter());
					}
				} else if (json.getString("success").equalsIgnoreCase("1")) {
					// Reached for a purchase answer with success "1"; otherwise the error text is
					// shown if the answer has one.
					CustomAlerts.displayCustomAlertDialog(getActivity(),
							"Credits purchased. Available Credits: " + json.getString("availablecredits"));
				} else if (json.has("error")) {
					CustomAlerts.displayCustomAlertDialog(getActivity(), json.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * A fragment showing the subscriber's available credit balance. When the view is built, the count
 * is hidden and the date label is set to today. If a network connection is available, a background
 * task then fetches the balance and reveals the count on success. The button opens
 * SubscriberBuyCredits on the back stack, so back returns here.
 */
package com.mimenix.subscribernaviagtion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberCredits extends Fragment implements View.OnClickListener 
{
	TextView totalCredits;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) 
	{
		View view= inflater.inflate(R.layout.subcreditsview, container, false);
		SubscriberLandingPage.hideAllNavigationButtons();
		
		SubscriberLandingPage.navigationTitle.setText("Available Credits");
		
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.avialcredits), getResources().getString(R.string.fonttype));
		
		initializeView(view);
		return view;
	}

	private void initializeView(View view) 
	{
		totalCredits=(TextView)view.findViewById(R.id.totalcredits);
		// INVISIBLE keeps the layout space, and the count becomes VISIBLE only when the response
		// has "availablecredits".
		totalCredits.setVisibility(View.INVISIBLE);
		TextView currentDate=(TextView)view.findViewById(R.id.avildate);
		view.findViewById(R.id.button1).setOnClickListener(this);
		Calendar calendar = Calendar.getInstance();
        // Day, short month name and four-digit year. The month name follows the default locale
        // because no locale is given.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        currentDate.setText("as of "+formattedDate);
		
		if(Utils.checkisInterNetConnectionAvailable(getActivity()))
		{
			new getAvailableCredits().execute();
		}
		else
		{
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button1 : callbuyCreditsFragment();
						break;
		}
	}
	
	private void callbuyCreditsFragment() 
	{
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SubscriberBuyCredits fragment = new SubscriberBuyCredits();
       ft.addToBackStack(null);
       ft.replace(R.id.fragment_container, fragment);
       // Uses plain commit, unlike the About screen's commitAllowingStateLoss.
       ft.commit();
	}
	
	private class getAvailableCredits extends AsyncTask<String, String, String>
    {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			UserLoginDetailsBean userLoginData=SharedPreferencesData.getloginObjectData(getActivity());
			String response=null;
			if(userLoginData!=null)
			{
				// A GET request authenticated with the saved email and token. It is skipped
				// without login data, which gives a null result.
				response=HttpPostConnection.httpNormalGetMethodCall("https://service.example/api/v1/subscribers/credits", userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			dialog.dismiss();
			if(result!=null)
			{
				try
				{
					JSONObject json=new JSONObject(result);
					// If the key is missing, the count stays hidden and no message is shown.
					if(json.has("availablecredits"))
					{
						totalCredits.setText(json.getString("availablecredits"));
						totalCredits.setVisibility(View.VISIBLE);
					}
				}
				catch (JSONException e) {
					// A parse error is only logged, so the count stays hidden without an alert.
					e.printStackTrace();
				}
			}
			else
			{
				// The null-result case shows the server error through displayDialogFinishActivity.
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
			}
		}
		
    }
}

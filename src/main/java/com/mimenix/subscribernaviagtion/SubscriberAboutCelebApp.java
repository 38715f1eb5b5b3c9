/*
 * An About screen with three rows. Contact opens the ContactUs fragment. Privacy and terms each
 * fetch agreement text by a type code ("PP" or "TOS") in a background task, after a network check.
 * The fetched text is shown in CelebAboutAgeementView. Both paths go through callFragment, which
 * passes the text as the "responseData" argument and puts the fragment on the back stack.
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

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebnavigation.CelebAboutAgeementView;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.ContactUs;
import com.obvodor.celeb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberAboutCelebApp extends Fragment implements View.OnClickListener 
{

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) 
	{
		View view= inflater.inflate(R.layout.aboutcelebapp, container, false);
		SubscriberLandingPage.hideAllNavigationButtons();
		
		SubscriberLandingPage.navigationTitle.setText("About CelebApp");
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.aboutcelebapproot), getResources().getString(R.string.fonttype));
		
		view.findViewById(R.id.contactuslayout).setOnClickListener(this);
		view.findViewById(R.id.privacypolicylayout).setOnClickListener(this);
		view.findViewById(R.id.termslayout).setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.privacypolicylayout : callAsyncTaskClass("PP");
									break;
		case R.id.termslayout : callAsyncTaskClass("TOS");
									break;
		
		case R.id.contactuslayout : SubscriberLandingPage.hideAllNavigationButtons();
			ContactUs contFr = new ContactUs();
			// The contact fragment needs no text, so it gets an empty string.
			callFragment("", contFr);
		break;
		}
	}
	
	private void callAsyncTaskClass(String agreementType)
	{
		if(Utils.checkisInterNetConnectionAvailable(getActivity()))
		{
			new getAgreementData().execute(agreementType);
		}
		else
		{
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}

	private class getAgreementData extends AsyncTask<String, String, String>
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
			String response=null;
			// The agreement type code becomes a path segment of the request.
			String url = "https://service.example/api/v1/agreement/"+params[0]+"/subscriber";
			// Without saved login data no request is made, and the null result leads to the error
			// dialog in onPostExecute.
			UserLoginDetailsBean userLoginData=SharedPreferencesData.getloginObjectData(getActivity());
			if(userLoginData!=null)
			{
				response = HttpPostConnection.httpNormalGetMethodCall(url, userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			// This check comes after the dialog is dismissed, so the spinner never stays up. It
			// stops before getResources or fragment calls, which fail on a detached fragment.
			if(!isAdded())
			{
				return;
			}
			if(result!=null)
			{
				try
				{
					JSONObject json=new JSONObject(result);
					// A response without "agreementContent" is ignored silently.
					if(json.has("agreementContent"))
					{
						CelebAboutAgeementView fragment = new CelebAboutAgeementView();
						callFragment(json.getString("agreementContent"),fragment);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
					CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
				}
			}
			else
			{
				// A null result means either no login data or no response, and it shows the server
				// error through displayDialogFinishActivity.
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
			}
		}
		
    }
	
	private void callFragment(String data,Fragment fragment)
	{
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle args = new Bundle();
		args.putString("responseData", data);
		fragment.setArguments(args);
		ft.addToBackStack(null);
		ft.replace(R.id.fragment_container, fragment);
		// commitAllowingStateLoss does not throw when the task finishes after state was saved, but
		// then the transaction may be lost on restore.
		ft.commitAllowingStateLoss();
	}
}

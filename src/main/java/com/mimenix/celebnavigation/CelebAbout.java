/*
 * Shows the About screen with three rows. Contact Us opens a ContactUs fragment directly. Privacy
 * Policy and Terms first fetch agreement text of type "PP" or "TOS", using the stored login's
 * email and token, and only when a connection is available. A reply holding agreementContent opens
 * CelebAboutAgeementView with that HTML. Both paths go through callFragment, which swaps the
 * shared fragment container and adds the change to the back stack.
 */
package com.mimenix.celebnavigation;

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
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.ContactUs;
import com.obvodor.celeb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebAbout extends Fragment implements View.OnClickListener {

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aboutcelebapp, container, false);
		CelebNavigationLanding.hideAllButtons();
		CelebNavigationLanding.navigationTitle.setText("About CelebApp");
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.aboutcelebapproot), getResources().getString(R.string.fonttype));
		// The fragment is the listener for all three rows, and onClick tells them apart by view
		// id.
		view.findViewById(R.id.contactuslayout).setOnClickListener(this);
		view.findViewById(R.id.privacypolicylayout).setOnClickListener(this);
		view.findViewById(R.id.termslayout).setOnClickListener(this);
		return view;
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactuslayout:
			CelebNavigationLanding.hideAllButtons();
			ContactUs contFr=new ContactUs();
			// ContactUs gets an empty string under the argument key because callFragment always
			// sets one.
			callFragment("", contFr);
			break;
			
		case R.id.privacypolicylayout:
			checkConnectionAndCallService("PP");
			break;
			
		case R.id.termslayout:
			checkConnectionAndCallService("TOS");
			break;

		default:
			break;
		}
		
	}
	/**
	 * The type string goes into the request path, and only "PP" and "TOS" are passed here.
	 */
	private void checkConnectionAndCallService(String type){
		if(Utils.checkisInterNetConnectionAvailable(getActivity())){
			new getAgreementData().execute(type);
		}
		else{
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}

	private class getAgreementData extends AsyncTask<String, String, String>{

		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			final String url = "https://starservice.example/api/v1/agreement/"+params[0]+"/celebrity";
			UserLoginDetailsBean userLoginData = new UserLoginDetailsBean();
			userLoginData = SharedPreferencesData.getloginObjectData(getActivity());
			
			// With no stored login the request is skipped and null is returned, which
			// onPostExecute treats like a failed call.
			if(userLoginData != null){
			response = HttpPostConnection.httpNormalGetMethodCall(url, userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
			
			JSONObject json;
			try {
				json = new JSONObject(result);
				// A reply without agreementContent, or one that fails to parse, leaves the screen
				// unchanged and shows no message.
				if(json.has("agreementContent")){
					CelebAboutAgeementView fmName=new CelebAboutAgeementView();
					callFragment(json.getString("agreementContent"), fmName);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			}
			else{
				// A null response shows the server error through the dialog helper that finishes
				// the activity.
				CustomAlerts.displayDialogFinishActivity(getActivity(),getResources().getString(R.string.servererror));
			}
		}
		
	}
	private void callFragment(String data, Fragment fmName) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle args = new Bundle();
		args.putString("responseData", data);
		fmName.setArguments(args);
		// Adding to the back stack lets Back pop the agreement or contact screen and restore this
		// one.
		ft.addToBackStack(null);
		ft.replace(R.id.fragment_container, fmName);
		ft.commit();
	}
}

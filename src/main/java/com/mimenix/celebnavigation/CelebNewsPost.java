package com.mimenix.celebnavigation;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for posting a news item with a title and content. After a successful post it flags
 * CelebNews to refetch and returns there.
 */
public class CelebNewsPost extends Fragment implements View.OnClickListener {

	EditText title, content;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.celebsaythanks, container, false);
		CelebNavigationLanding.navigationTitle.setText("Post News");
		CelebNavigationLanding.hideAllButtons();
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.celebnewspost),
				getResources().getString(R.string.fonttype));

		title = (EditText) view.findViewById(R.id.editText1);
		content = (EditText) view.findViewById(R.id.editText2);
		// The say-thanks layout is reused; its template picker has no use here.
		view.findViewById(R.id.template).setVisibility(View.GONE);

		view.findViewById(R.id.button1).setOnClickListener(this);
		view.findViewById(R.id.button2).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.button1:
			handleNewsPost();
			break;
		}
	}

	/**
	 * Both fields are checked, so both "required" markers can show at once.
	 */
	private void handleNewsPost() {
		boolean isValid = true;
		if (title.getText().toString().trim().equalsIgnoreCase("")) {
			title.setError("Title " + getResources().getString(R.string.errorsignurequired));
			isValid = false;
		}
		if (content.getText().toString().trim().equalsIgnoreCase("")) {
			content.setError("Content " + getResources().getString(R.string.errorsignurequired));
			isValid = false;
		}
		if (isValid) {
			if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
				String url = Uri.parse("https://api.example/api/v1/celebrities/news").buildUpon()
						.appendQueryParameter("news_title", title.getText().toString().trim())
						.appendQueryParameter("news_content", content.getText().toString().trim())
						.build().toString();
				new postNewsAsyncTask().execute(url);
			} else {
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}
		}
	}

	private class postNewsAsyncTask extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			UserLoginDetailsBean usr = SharedPreferencesData.getloginObjectData(getActivity());
			String strData = null;
			if (usr != null) {
				strData = HttpPostConnection.httpPostQueryParamService(params[0],
						usr.getEmail(), usr.getUserToken());
			}
			return strData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources()
						.getString(R.string.servererror));
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("success").equalsIgnoreCase("1")) {
					CelebNews.isNewNewsPosted = true;
					CustomAlerts.displayCustomAlertDialog(getActivity(), "News Posted Successfully");
					getActivity().getSupportFragmentManager().popBackStack();
				} else if (json.has("error")) {
					CustomAlerts.displayCustomAlertDialog(getActivity(), json.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

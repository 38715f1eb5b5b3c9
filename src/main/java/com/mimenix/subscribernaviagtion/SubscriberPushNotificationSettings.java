/*
 * Loads the subscriber's push notification choices from the server and saves each change.
 * onCreateView maps each name in KINDS to the check box at the same index of BOXES, tags the box
 * with its name and disables it, then starts pushSettingsCall with a GET. The answer sets each
 * box, attaches this fragment as its listener and enables it. From then on, each toggle starts
 * pushSettingsCall with the box's kind, its new state and a second parameter that makes the
 * request a POST.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;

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
 * Turns each kind of push notification that GCMIntentService shows on or off. The choices are kept
 * on the server, which sends no push of a kind that is off.
 */
public class SubscriberPushNotificationSettings extends Fragment implements CompoundButton.OnCheckedChangeListener {
	/** The push kinds, named as the extras GCMIntentService reads, and their check boxes. */
	static final String[] KINDS = { "imagepush", "videopush", "newspush", "birthpush", "careerpush", "thankspush" };
	/**
	 * Must keep the same order and length as KINDS, since an index into one picks the entry of the
	 * other.
	 */
	static final int[] BOXES = { R.id.imagepush, R.id.videopush, R.id.newspush, R.id.birthpush, R.id.careerpush,
			R.id.thankspush };
	CheckBox[] pushCheckBoxes = new CheckBox[KINDS.length];

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pushnotificationsettings, container, false);
		SubscriberLandingPage.navigationTitle.setText("Settings");
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.pushsettingslayout),
				getResources().getString(R.string.fonttype));
		for (int i = 0; i < KINDS.length; i++) {
			pushCheckBoxes[i] = (CheckBox) view.findViewById(BOXES[i]);
			// The tag carries the kind name to onCheckedChanged.
			pushCheckBoxes[i].setTag(KINDS[i]);
			// Stays disabled until the current settings have been read from the server.
			pushCheckBoxes[i].setEnabled(false);
		}
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			new pushSettingsCall().execute("https://api.example/api/v1/subscribers/push_settings");
		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			// The kind and the new state, "true" or "false", go as query parameters, and each
			// toggle sends its own request.
			String url = Uri.parse("https://api.example/api/v1/subscribers/push_settings").buildUpon()
					.appendQueryParameter("kind", (String) buttonView.getTag())
					.appendQueryParameter("enabled", String.valueOf(isChecked)).build().toString();
			new pushSettingsCall().execute(url, "save");
		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}

	/**
	 * GET of the current settings, or, with a second parameter, POST of a changed one.
	 */
	private class pushSettingsCall extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		boolean isSave;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			// Set here and read in onPostExecute, which AsyncTask runs after this method returns.
			isSave = params.length > 1;
			String response = null;
			UserLoginDetailsBean userLoginData = SharedPreferencesData
					.getloginObjectData(getActivity());
			// Without stored login data nothing is sent, and the null answer is handled as a
			// server error.
			if (userLoginData != null) {
				if (isSave) {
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
			// A null answer closes the screen with the server error dialog.
			if (result == null) {
				CustomAlerts.displayDialogFinishActivity(getActivity(),
						getResources().getString(R.string.servererror));
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (!isSave) {
					// The listener is set only after the stored value is shown, so showing it
					// sends nothing back.
					for (int i = 0; i < KINDS.length; i++) {
						// A box is checked only when its value reads "true", ignoring case; a kind
						// missing from the answer throws, which leaves that box and the ones after
						// it disabled.
						pushCheckBoxes[i].setChecked(json.getString(KINDS[i]).equalsIgnoreCase("true"));
						pushCheckBoxes[i].setOnCheckedChangeListener(SubscriberPushNotificationSettings.this);
						pushCheckBoxes[i].setEnabled(true);
					}
				} else if (json.getString("success").equalsIgnoreCase("1")) {
					// Only a save answer with success "1" shows this message; any other save
					// answer shows nothing.
					CustomAlerts.displayCustomAlertDialog(getActivity(), "Notification settings saved");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

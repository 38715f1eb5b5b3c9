/*
 * Validates a subject and message, adds the saved login's email, and posts the three as JSON to
 * the contact endpoint through AsyncTaskClass. AsyncTaskClass reports back through doPostExecute
 * with the raw reply or null. onClick checks both fields before sending, and only sends when the
 * device is online. A null reply goes to the server-error dialog, a reply whose "success" is "1"
 * shows its "message", and any other reply shows its "error" text if it has one.
 */
package com.obvodor.celeb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mimenix.celeb.utils.AsyncTaskClass;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.modeldata.UserLoginDetailsBean;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class provides a form to send a subject and message to the app's support, from the
 * signed-in account's email. Both landings host it.
 */
public class ContactUs extends Fragment implements AsyncTaskClass.BackGroundServiceCall, View.OnClickListener {

	/**
	 * Bound in onCreateView; onClick reads them, so it relies on the view having been created.
	 */
	EditText subject, message;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contactus, container, false);
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.contactusroot), getResources().getString(R.string.fonttype));
		subject = (EditText) view.findViewById(R.id.editText1);
		message = (EditText) view.findViewById(R.id.editText2);
		view.findViewById(R.id.button1).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		boolean isValid = true;
		// Trimming makes a field of only spaces count as empty. Both checks always run, so both
		// errors can show at once.
		if (subject.getText().toString().trim().equalsIgnoreCase("")) {
			subject.setError("Subject " + getResources().getString(R.string.errorsignurequired));
			isValid = false;
		}
		if (message.getText().toString().trim().equalsIgnoreCase("")) {
			message.setError("Message " + getResources().getString(R.string.errorsignurequired));
			isValid = false;
		}
		if (isValid) {
			// Stays null when no login is saved. JSONObject.put with a null value removes the key,
			// so the request then carries no "email" at all.
			String email = null;
			UserLoginDetailsBean loginData = SharedPreferencesData.getloginObjectData(getActivity());
			if (loginData != null) {
				email = loginData.getEmail();
			}
			try {
				JSONObject json = new JSONObject();
				json.put("email", email);
				json.put("subject", subject.getText().toString().trim());
				json.put("message", message.getText().toString().trim());

				if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
					// This fragment is passed as the callback, so the reply arrives in
					// doPostExecute.
					new AsyncTaskClass(this, getActivity(), "https://api.example/api/v1/users/contact_us").execute(json);
				} else {
					CustomAlerts.displayNetworkErrorDialog(getActivity());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doPostExecute(String result) {
		if (result != null) {
			try {
				// Malformed JSON, or a reply without "success", throws here and is only printed;
				// no dialog is shown.
				JSONObject json = new JSONObject(result);
				// On success the server's message shows and the user returns to the about screen.
				if (json.getString("success").equalsIgnoreCase("1")) {
					CustomAlerts.displayCustomAlertDialog(getActivity(), json.getString("message"));
					// Pops after the dialog is raised, so the message is shown while the previous
					// screen returns.
					getActivity().getSupportFragmentManager().popBackStack();
				} else if (json.has("error")) {
					CustomAlerts.displayCustomAlertDialog(getActivity(), json.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null reply stands for a failed request and uses the shared server-error text.
			CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
		}
	}
}

/*
 * Lets the user ask the server to send the SMS code again for an email address. The address is
 * checked against a local pattern and posted as a "login" JSON field through AsyncTaskClass, which
 * passes the raw response text back to doPostExecute. Before the request goes out, the address is
 * written into SmsCode's static fields so that SmsCode uses it when the user comes back.
 * handleResponseData shows the success message when "success" is "1" and otherwise shows the
 * server's "error" text.
 */
package com.obvodor.celeb;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mimenix.celeb.utils.AsyncTaskClass;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendSMSCode extends ActionBarActivity implements AsyncTaskClass.BackGroundServiceCall {

	EditText emailAddress;
	/**
	 * Overwritten on every sendEmailToServer call before it is read, so it only reflects the
	 * latest click.
	 */
	Boolean isEmailValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resendsmscode);

		FontHelper.applyFont(this, findViewById(R.id.smslayout), getResources()
				.getString(R.string.fonttype));
		FontHelper.applyFont(this, findViewById(R.id.doneTextLayout),
				getResources().getString(R.string.fonttype));

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(0xFFD950A6));
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"#ffffff\"> Resend SMS Code  </font>"));

		emailAddress = (EditText) findViewById(R.id.emailID);

		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendEmailToServer();
					}
				});
		emailAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clears the error marker on any edit, so an "Invalid Email" or "required" error
				// does not stay after the user starts correcting the text.
				emailAddress.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Sending email request to server. if Email is correct API call Initialize
	 * 
	 * 
	 */
	private void sendEmailToServer() {

		// Whitespace-only input counts as missing. The pattern check and the request both take the
		// trimmed text.
		if (emailAddress.getText().toString().trim()
				.equalsIgnoreCase("")) {
			emailAddress.setError("Email "
					+ getResources().getString(R.string.errorsignurequired));
			isEmailValid = false;
		} else {
			if (isEmailValidMethod(emailAddress
					.getText().toString().trim())) {
				emailAddress.setError(null);
				isEmailValid = true;

			} else {
				emailAddress.setError("Invalid Email");
				isEmailValid = false;
			}
		}
		if (isEmailValid) {

			String email = emailAddress.getText().toString()
					.trim();

			// Stored in SmsCode's static field before the request is sent, so SmsCode refills its
			// email field with this address on return even if the request fails or there is no
			// network, and then checks and sends that field, not the email from its launch intent.
			SmsCode.emailSUB=email;
			// SmsCode.onCreate replaces this value only when its own intent carries extras, so a
			// SmsCode instance still on the back stack keeps true when the user returns to it.
			SmsCode.showError=true;
			try {
				JSONObject jsonObj = new JSONObject();

				jsonObj.put("login", email);

				// When offline, no request is made but emailSUB and showError have already been
				// set, so SmsCode still switches to the typed address.
				if (Utils.checkisInterNetConnectionAvailable(this)) {
					new AsyncTaskClass(this, this,
							"https://api.example/api/v1/subscribers/resend_smscode").execute(jsonObj);
				} else {
					CustomAlerts.displayNetworkErrorDialog(this);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}



	public boolean isEmailValidMethod(String email) {
		boolean result = false;
		String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			result = true;
		}
		return result;
	}

	@Override
	public void doPostExecute(String result) {

		// A null result is reported as a server error. Any non-null text goes to
		// handleResponseData for parsing.
		if (result != null) {
			handleResponseData(result);

		} else {
			CustomAlerts.displayDialogFinishActivity(this, getResources()
					.getString(R.string.servererror));

		}
	}

	/**
	 * Handling the response Data For the resend SMS code request
	 * 
	 * @param result
	 */
	private void handleResponseData(String result) {

		try {
			JSONObject response = new JSONObject(result);

			// Nothing is shown if "success" is missing, or if it is not "1" and there is no
			// "error" key. Malformed JSON is only printed to the stack trace.
			if (response.has("success")) {
				// Android's JSONObject.getString coerces the value to a string, so both a numeric
				// 1 and the string "1" count as success.
				if (response.getString("success").equalsIgnoreCase("1")) {

					CustomAlerts.displayDialogFinishActivity(
							this,
							getResources().getString(
									R.string.resendsmssuccessmsg));
				} else if (response.has("error")) {
					CustomAlerts.displayCustomAlertDialog(this,
							response.getString("error"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}

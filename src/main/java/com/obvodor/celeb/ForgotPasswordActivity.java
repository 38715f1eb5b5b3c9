/*
 * Screen for resetting a forgotten password by email. sendEmailToServer reads the field and
 * rejects an empty or badly formed address by marking the field. It then posts {"email": ...}
 * through AsyncTaskClass with this activity as the callback. Editing the field clears any error
 * mark, so a stale "required" or "Invalid Email" vanishes as soon as the user types. doPostExecute
 * either closes the screen with the server's message or shows the server's error.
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that asks for the account email and asks the server to set a new password for it; the
 * server reply arrives in doPostExecute.
 */
public class ForgotPasswordActivity extends ActionBarActivity implements AsyncTaskClass.BackGroundServiceCall {

	/**
	 * Read on each submit; its error mark is cleared by the text watcher set up in onCreate.
	 */
	EditText emailAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the resendsmscode layout, and fonts are applied to its two root groups separately.
		setContentView(R.layout.resendsmscode);

		FontHelper.applyFont(this, findViewById(R.id.smslayout), getResources()
				.getString(R.string.fonttype));
		FontHelper.applyFont(this, findViewById(R.id.doneTextLayout),
				getResources().getString(R.string.fonttype));

		// Shows the up arrow on the action bar, with a fixed background colour and a title made
		// white through HTML.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(0xFFD950A6));
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"#ffffff\"> Forgot Password  </font>"));

		emailAddress = (EditText) findViewById(R.id.emailID);

		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendEmailToServer();
					}
				});
		// Only onTextChanged does any work; the other two callbacks are required by TextWatcher
		// and left empty.
		emailAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke, so an error set by a failed submit disappears once the
				// user edits.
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
	 * Sends the email to the server once it is present and well formed.
	 */
	private void sendEmailToServer() {

		// Trimmed first, so an address typed with stray spaces is still accepted, and spaces alone
		// count as empty.
		String email = emailAddress.getText().toString().trim();
		if (email.equalsIgnoreCase("")) {
			emailAddress.setError("Email "
					+ getResources().getString(R.string.errorsignurequired));
		} else if (!Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
				Pattern.CASE_INSENSITIVE).matcher(email).matches()) {
			emailAddress.setError("Invalid Email");
		} else {
			try {
				// The request body holds only the trimmed email.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("email", email);

				// The online check comes after validation, so an offline user still sees field
				// errors first.
				if (Utils.checkisInterNetConnectionAvailable(this)) {
					new AsyncTaskClass(this, this,
							"https://api.example/api/v1/users/forgot_password").execute(jsonObj);
				} else {
					CustomAlerts.displayNetworkErrorDialog(this);
				}
			} catch (JSONException e) {
				// put only throws for an invalid key or value, which a non-null string is not.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doPostExecute(String result) {

		// A null result shows the server error and closes this screen.
		if (result == null) {
			CustomAlerts.displayDialogFinishActivity(this, getResources()
					.getString(R.string.servererror));
			return;
		}
		try {
			// A body that is not JSON lands in the catch below and is only printed.
			JSONObject response = new JSONObject(result);

			// A "success" of "1" shows the server's message and closes the screen; anything else
			// shows the server's "error" text if present.
			if (response.has("success") && response.getString("success").equalsIgnoreCase("1")) {
				CustomAlerts.displayDialogFinishActivity(this, response.getString("message"));
			} else if (response.has("error")) {
				// A reply with neither a "success" of "1" nor an "error" key shows nothing and
				// leaves the screen open.
				CustomAlerts.displayCustomAlertDialog(this, response.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

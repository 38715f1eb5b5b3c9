/*
 * Verifies an account by posting an email and the SMS code to a verify endpoint through
 * AsyncTaskClass, whose callback doPostExecute reports success or the server's error. Which email
 * is sent depends on static state shared with ResendSMSCode. email and showError come from the
 * launch intent extras, while emailSUB is written by ResendSMSCode. When showError is true, the
 * visible email field is validated and sent in place of the intent email. onResume refills the
 * field from emailSUB and clears the code, and onDestroy resets both static email strings.
 */
package com.obvodor.celeb;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimenix.celeb.utils.AsyncTaskClass;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCode extends ActionBarActivity implements AsyncTaskClass.BackGroundServiceCall, View.OnClickListener{

	EditText emailAddress, smsCode;
	TextView resendVerificationCode, smsLoginView;

	Boolean isEmailValid = false;
	boolean isSMSValid = false;
	/**
	 * Static so that ResendSMSCode can set emailSUB and showError on this class while this screen
	 * waits on the back stack. Both strings start as "" and onDestroy sets them back to "", but
	 * showError is not reset.
	 */
	static String email="",emailSUB="";
	static boolean showError = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smscode);

		FontHelper.applyFont(this, findViewById(R.id.smslayout), getResources()
				.getString(R.string.fonttype));
		FontHelper.applyFont(this, findViewById(R.id.resendlayout), getResources()
				.getString(R.string.fonttype));
		FontHelper.applyFont(this, findViewById(R.id.doneTextLayout),
				getResources().getString(R.string.fonttype));

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(0xFFD950A6));
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"#ffffff\"> SMS Code  </font>"));

		emailAddress = (EditText) findViewById(R.id.emailID);
		smsCode = (EditText) findViewById(R.id.editText1);
		smsLoginView = (TextView) findViewById(R.id.textView2);

		resendVerificationCode = (TextView) findViewById(R.id.resendSMS);
		resendVerificationCode.setOnClickListener(this);
		
		// Extras override the static values only when they are present. Without extras, email and
		// showError keep whatever an earlier instance or ResendSMSCode left behind.
		Bundle bundle = getIntent().getExtras();	
		if(bundle!=null){
			email = bundle.getString("email");
			showError = bundle.getBoolean("errorshow");
		}
		// An empty intent email shows the email field. A non-empty one shows both the field and
		// smsLoginView only when showError is set, and otherwise hides both so that
		// doneButtonClick sends the intent email.
		if(email.equalsIgnoreCase("")){
			emailAddress.setVisibility(View.VISIBLE);	
		}else{
			if(showError){
				smsLoginView.setVisibility(View.VISIBLE);	
				emailAddress.setVisibility(View.VISIBLE);	
			}else{
				smsLoginView.setVisibility(View.GONE);	
				emailAddress.setVisibility(View.GONE);	
			}				
		}
		smsCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				smsCode.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		emailAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

		findViewById(R.id.button1).setOnClickListener(this);
		// Prefills the field with the address typed on the resend screen; an empty emailSUB gives
		// a blank field.
		if(emailSUB.equalsIgnoreCase("")){
			emailAddress.setText("");
		}else{
			emailAddress.setText(emailSUB);
		}
			
	}

	/**
	 * Checks the code and, when needed, the email in a single pass so both error markers can
	 * appear after one click. The request is built only if both checks pass.
	 */
	public void doneButtonClick() {

		if (smsCode.getText().toString().trim().equalsIgnoreCase("")) {
			smsCode.setError("SMS Code "+getResources().getString(R.string.errorsignurequired));
			isSMSValid = false;
		} else {

			isSMSValid = true;
		}

		// The email field is checked only when showError is set; otherwise the email is treated as
		// valid and the intent email is used.
		if(showError){
			if (emailAddress.getText().toString().trim().equalsIgnoreCase("")) {
				emailAddress.setError("Email "+getResources().getString(R.string.errorsignurequired));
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

		} else {
			isEmailValid=true;
		}

		if (isSMSValid && isEmailValid) {
			JSONObject request = null;
			try {
				request = new JSONObject();
				
				if(showError){
					request.put("email",
							emailAddress.getText().toString().trim());	
				}else{
					request.put("email", email);
				}
			
				// String concatenation keeps the code as text, so leading zeros survive, for
				// example "0123".
				request.put("smscode",""+smsCode.getText().toString().trim());

				if (Utils.checkisInterNetConnectionAvailable(this)) {

					AsyncTaskClass asynreg = new AsyncTaskClass(this, this,
							"https://api.example/api/v1/subscribers/verify");
					asynreg.execute(request);
				} else {
					CustomAlerts.displayNetworkErrorDialog(this);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

	}

	@Override
	public void doPostExecute(String result) {

		// The response is handled the same way as on the resend screen: "1" shows the registration
		// success message, otherwise the server's error is shown if present, and a null result
		// shows the server error.
		if (result != null) {
			try {
				JSONObject response = new JSONObject(result);
				if (response.has("success")) {
				 if (response.getString("success").equalsIgnoreCase("1")) {
						CustomAlerts.displayDialogFinishActivity(this, getResources().getString(R.string.smsregsuccess));
					} else if (response.has("error")){
					CustomAlerts.displayCustomAlertDialog(this, response.getString("error"));
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			CustomAlerts.displayDialogFinishActivity(this, getResources()
					.getString(R.string.servererror));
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
	public void onClick(View v) {
		// One listener serves both the done button and the resend link, with the action chosen by
		// view id.
		switch (v.getId()) {
		case R.id.button1:
			doneButtonClick();
			break;
		case R.id.resendSMS:
			// This activity is not finished here, so returning from ResendSMSCode goes through
			// onResume rather than onCreate.
			Intent resendsmsIntent =new Intent(this, ResendSMSCode.class);
			startActivity(resendsmsIntent);
			overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
		
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first display and again after coming back from ResendSMSCode. It
		// clears the old code and both errors, then reloads the email field from emailSUB.
		smsCode.setText("");
		emailAddress.setError(null);
		smsCode.setError(null);
		if(emailSUB.equalsIgnoreCase("")){
			emailAddress.setText("");
		}else{
			emailAddress.setText(emailSUB);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Resets the shared strings so that the next instance does not start with a stale address.
		emailSUB="";
		email = "";
	}

}

/*
 * Collects a thank-you title and message from the celebrity and posts them, with the subscriber
 * ids of the gift held in CelebVirtualGifts.selectedSayThanks, to the say-thanks endpoint. The
 * submit button validates both fields, checks the network, then runs sendMessageAsyncTask, whose
 * result goes to handleResponseData. The template button opens a radio-button dialog whose choice
 * fills both fields through setTemplateMessage. On success, or on the cancel button, the fragment
 * pops itself off the back stack, returning to the screen that pushed it.
 */
package com.mimenix.celebnavigation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebSayThanks extends Fragment implements View.OnClickListener {
	
	/**
	 * Set in onCreateView, then read by validation, by the templates and by the background send
	 * task.
	 */
	EditText title, description;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.celebsaythanks, container, false);
		// Changes the shared title of the landing screen and hides its buttons while this form is
		// shown.
		CelebNavigationLanding.navigationTitle.setText("Say Thanks");
		CelebNavigationLanding.hideAllButtons();
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.celebnewspost),
				getResources().getString(R.string.fonttype));
		
		title = (EditText) view.findViewById(R.id.editText1);
		description = (EditText) view.findViewById(R.id.editText2);
		
		view.findViewById(R.id.button1).setOnClickListener(this);
		view.findViewById(R.id.button2).setOnClickListener(this);
		view.findViewById(R.id.template).setOnClickListener(this);
		
		// Each watcher clears the field's error as soon as the text changes, so a "required" mark
		// from a failed submit disappears once the user starts typing.
		title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				title.setError(null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		description.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				description.setError(null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// button2 cancels by popping the back stack, button1 submits, and the template view opens
		// the template chooser.
		switch (v.getId()) {
		case R.id.button2:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.button1:
			handleSayThanksInfo();
			break;
		case R.id.template:
			displayTemplateSelectionDialog(getActivity());
			break;
		}
	}
	
	/**
	 * Indexes 0, 1 and 2 load the matching title and message string pair, replacing what the user
	 * typed; any other index leaves both fields unchanged.
	 */
	private void setTemplateMessage(int tempPosition) {
		
		if (tempPosition == 0) {
			title.setText("");
			description.setText("");
			title.setText(getActivity().getResources().getString(R.string.saythankstemplatetitleOne));
			description.setText(getActivity().getResources().getString(R.string.saythankstemplatedescriptionOne));
		} else if (tempPosition == 1) {
			title.setText("");
			description.setText("");
			title.setText(getActivity().getResources().getString(R.string.saythankstemptitletwo));
			description.setText(getActivity().getResources().getString(R.string.saythankstempdesctwo));
		} else if (tempPosition == 2) {
			title.setText("");
			description.setText("");
			title.setText(getActivity().getResources().getString(R.string.saythankstemptitlethree));
			description.setText(getActivity().getResources().getString(R.string.saythankstempdescthree));
		}
	}
	
	/**
	 * Both fields are checked before the result is used, so an empty title and an empty message
	 * are flagged together in a single tap.
	 */
	private void handleSayThanksInfo() {
		
		boolean hasTitle, hasDescription;
		// Trimming makes a whitespace-only entry count as empty.
		if (title.getText().toString().trim().equalsIgnoreCase("")) {
			hasTitle = false;
			title.setError("Title " + getResources().getString(R.string.errorsignurequired));
		} else {
			title.setError(null);
			hasTitle = true;
		}
		
		if (description.getText().toString().trim().equalsIgnoreCase("")) {
			hasDescription = false;
			description.setError("Message " + getResources().getString(R.string.errorsignurequired));
		} else {
			description.setError(null);
			hasDescription = true;
		}
		
		// Nothing is sent unless both fields pass; with no connection, a network error dialog is
		// shown instead of starting the task.
		if (hasTitle && hasDescription) {
			if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
				new sendMessageAsyncTask().execute();
			} else {
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}
		}
	}
	
	private class sendMessageAsyncTask extends AsyncTask<String, String, String> {
		
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog stays up until onPostExecute dismisses it.
			dialog = Utils.showLoadingDialog(getActivity());
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			String url = "https://service.example/api/v1/celebrities/say_thanks";
			ArrayList<Integer> subscriberIds = new ArrayList<Integer>();
			// Each stored id is a string and must parse as a decimal integer to be sent as a
			// number.
			for (int i = 0; i < CelebVirtualGifts.selectedSayThanks.getSubScriberIds().size(); i++) {
				subscriberIds.add(Integer.parseInt(CelebVirtualGifts.selectedSayThanks
						.getSubScriberIds().get(i)));
			}
			
			JSONObject json = new JSONObject();
			try {
				
				// For ids "12" and "40" the body becomes
				// {"subscriber_ids":[12,40],"title":...,"body":...}, with both texts trimmed.
				JSONArray jsonArray = new JSONArray(subscriberIds);
				
				json.put("subscriber_ids", jsonArray);
				json.put("title", title.getText().toString().trim());
				json.put("body", description.getText().toString().trim());
				
			} catch (JSONException e) {
				// A JSONException is only printed, and the object built so far is still posted.
				e.printStackTrace();
			}
			
			UserLoginDetailsBean usr = new UserLoginDetailsBean();
			// Without stored login data no request is made, and the null result leads to the
			// server-error dialog.
			usr = SharedPreferencesData.getloginObjectData(getActivity());
			
			String strData = null;
			if (usr != null) {
				// Posts the JSON with the user's email and token; the response text, or null, goes
				// to onPostExecute.
				strData = HttpPostConnection.jsonPostServiceEmailTokenCall(url, json,
						usr.getEmail(),
						usr.getUserToken());
			}
			
			return strData;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result, from a missing login or a failed call, shows a dialog that finishes
			// the activity.
			if (result != null) {
				handleResponseData(result);
			} else {
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources()
						.getString(R.string.servererror));
			}
		}
	}
	
	/**
	 * Only a "success" value of "1" (any case) shows the confirmation and leaves the screen. Any
	 * other value or an unparsable body shows the server error; a missing key gives no message.
	 */
	private void handleResponseData(String result) {
		
		JSONObject json;
		try {
			json = new JSONObject(result);
			if (json.has("success")) {
				
				String status = json.getString("success");
				if (status.equalsIgnoreCase("1")) {
					
					CustomAlerts.displayCustomAlertDialog(getActivity(), "Message Sent Success");
					getActivity().getSupportFragmentManager().popBackStack();
				} else {
					CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
		}
	}
	
	private void displayTemplateSelectionDialog(Context context) {
		
		// The dialog is built for each tap, so it starts with the layout's default selection each
		// time.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.templateselection);
		// A touch outside doesn't close it; the button handler below dismisses it after applying
		// the choice.
		dialog.setCanceledOnTouchOutside(false);
		
		View mainlyt = dialog.findViewById(R.id.templateroot);
		FontHelper.applyFont(context, mainlyt, context.getResources().getString(R.string.fonttype));
		
		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// get selected radio button from radioGroup
				RadioGroup radioButtonGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
				int selectedId = radioButtonGroup.getCheckedRadioButtonId();
				
				// find the radiobutton by returned id
				View radioButton = radioButtonGroup.findViewById(selectedId);
				// The child position of the checked button is the template index; with nothing
				// checked the lookup finds no view, the index is -1, and setTemplateMessage
				// changes nothing.
				int idx = radioButtonGroup.indexOfChild(radioButton);
				setTemplateMessage(idx);
				
				dialog.dismiss();
			}
		});
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		
		// Copying the current attributes first keeps the dialog's defaults, so only the width and
		// height below change, making it full-width.
		lp.copyFrom(window.getAttributes());
		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		dialog.show();
	}
}

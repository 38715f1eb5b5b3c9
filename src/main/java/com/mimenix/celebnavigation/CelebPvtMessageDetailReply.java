/*
 * Shows one private message and offers reply, delete and block actions on it. onCreateView reads
 * the message text, subscriber ID and message ID from the arguments, loads the stored login, wires
 * the views and hides the reply form. Reply swaps the message view for the form, and Send
 * validates title and body before sendMessageToServer posts them. Delete and Block both go through
 * deleteConfirmationDialog, whose Yes button starts deleteMessagesAsync or blockSubScriberAsync.
 * Each task shows a loading dialog, runs its request with the user's email and token in the
 * background, and reports the outcome on the UI thread.
 */
package com.mimenix.celebnavigation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebPvtMessageDetailReply extends Fragment implements View.OnClickListener{
	
	Button reply,delete,blockUser;
	RelativeLayout send,cancel;
	EditText title,message;
	LinearLayout messageViewlayout,messageReplyLayout;
	UserLoginDetailsBean userLoginData;
	/**
	 * Set from the arguments in onCreateView; later sent as the reply's "id" and "parent_id", the
	 * delete "ids" query parameter and the block "subscriber_id".
	 */
	String subScriberId,messageId;
	TextView tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.celebpvtmsgdetailreply, container, false);
		CelebNavigationLanding.hideAllButtons();
		FontHelper.applyFont(getActivity(), v.findViewById(R.id.pvtmsgreply), getResources().getString(R.string.fonttype));
		userLoginData = new UserLoginDetailsBean();
		// The stored login may be null; each of the three tasks then skips its request and returns
		// null, which its onPostExecute reports as a server error.
		userLoginData=SharedPreferencesData.getloginObjectData(getActivity());
		String messageContent=getArguments().getString("messageContent");
		subScriberId=getArguments().getString("subscriberId");
		messageId=getArguments().getString("messageId");
		// Without message content the text view keeps its layout text, and tv stays unassigned.
		if(messageContent!=null){
			tv=(TextView)v.findViewById(R.id.textView1);
			tv.setText(""+messageContent);
		}
		
		title=(EditText)v.findViewById(R.id.editText1);
		message=(EditText)v.findViewById(R.id.editText2);
		
		// Each watcher clears its field's error as soon as the text changes, so an error set by
		// sendReplyToSubScribers disappears once the user types.
		title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				title.setError(null);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				message.setError(null);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		messageViewlayout=(LinearLayout)v.findViewById(R.id.msgViewlayout);
		messageReplyLayout=(LinearLayout)v.findViewById(R.id.replyViewLayout);
		// The reply form starts hidden; the reply button is the only place that shows it.
		messageReplyLayout.setVisibility(View.GONE);
		reply=(Button)v.findViewById(R.id.replyButton);
		delete=(Button)v.findViewById(R.id.deleteButton);
		blockUser=(Button)v.findViewById(R.id.blockuserButton);
		send=(RelativeLayout)v.findViewById(R.id.sendButton);
		cancel=(RelativeLayout)v.findViewById(R.id.cancelButton);
		
		reply.setOnClickListener(this);
		delete.setOnClickListener(this);
		blockUser.setOnClickListener(this);
		send.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Delete and Block share one confirmation dialog, told apart by callback value 1 or 2;
		// Cancel leaves the screen by popping the back stack.
		switch(v.getId()){
		case R.id.replyButton:
			messageViewlayout.setVisibility(View.GONE);
			messageReplyLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.deleteButton:
			deleteConfirmationDialog(getActivity().getResources().getString(R.string.pvtselectdeletemsg), 1);
			break;
		case R.id.blockuserButton:
			deleteConfirmationDialog(getActivity().getResources().getString(R.string.blockusermsg), 2);
			break;
		case R.id.sendButton:
			sendReplyToSubScribers();
			break;
		case R.id.cancelButton:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}
	/**
	 * Both fields are checked before deciding, so each empty one gets its own error; whitespace
	 * counts as empty, e.g. "   " trims to "" and sets the required error.
	 */
	private void sendReplyToSubScribers() {
		boolean hasTitle=true,hasMessage=true;
		if(title.getText().toString().trim().equalsIgnoreCase("")){
			hasTitle=false;
			title.setError("Title "+getResources().getString(R.string.errorsignurequired));
		}
		if(message.getText().toString().trim().equalsIgnoreCase("")){
			hasMessage=false;
			message.setError("Message "+getResources().getString(R.string.errorsignurequired));
		}
		// The post starts only when both fields are filled and the device is online; the task
		// reads and trims the field text again on its background thread.
		if(hasTitle && hasMessage){
			if(Utils.checkisInterNetConnectionAvailable(getActivity())){
				String url="https://api.starportal.example/api/v1/private_messages";
				new sendMessageToServer().execute(url);
			}else{
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}
		}
	}

	private class sendMessageToServer extends AsyncTask<String, String, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String responseData=null;
			if(userLoginData!=null){
				JSONObject object=new JSONObject();
				// A failed put is only logged, and the request is still sent with whatever keys
				// were added.
				try {
					object.put("id", subScriberId);
					object.put("title", title.getText().toString().trim());
					object.put("body", message.getText().toString().trim());
					object.put("parent_id", messageId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				responseData=HttpPostConnection.jsonPostServiceEmailTokenCall(params[0], object, userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return responseData;
		}
		
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			// The task can finish after the fragment has left its activity; with no activity there
			// is nothing to show an alert on, so it stops here.
			if(getActivity()==null) return;
			if(result!=null){
				try {
					JSONObject jsonObject=new JSONObject(result);
					// Success means a "success" field equal to "1", ignoring case; any other value
					// or a missing field shows nothing and keeps this screen open, while
					// unparsable JSON shows the server error alert.
					if(jsonObject.has("success")){
						String success=jsonObject.getString("success");
						if(success.equalsIgnoreCase("1")){
							CustomAlerts.displayCustomAlertDialog(getActivity(), "Message Sent Successfully");
							getActivity().getSupportFragmentManager().popBackStack();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
				}
			}else{
				// A null response, which is also what doInBackground returns with no stored login,
				// goes through displayDialogFinishActivity rather than the plain alert.
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
			}
		}
	}
	
	/**
	 * Uses the same success rule as sending; on success it updates static state on
	 * CelebPvtMessages, calling deleteIndMessage and setting isRequiredLoadData, before this
	 * fragment is popped.
	 */
	private void handleDeletedData(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			if(jsonObject.has("success")){
				String success=jsonObject.getString("success");
				if(success.equalsIgnoreCase("1")){
					CelebPvtMessages.deleteIndMessage();
					CelebPvtMessages.isRequiredLoadData=true;
					CustomAlerts.displayCustomAlertDialog(getActivity(), "Message Deleted Success");
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
		}
	}
	
	/**
	 * title here is the dialog prompt and hides the reply title field; callBackValue 1 deletes, 2
	 * blocks, and any other value makes Yes just close the dialog.
	 */
	private void deleteConfirmationDialog(String title,final int callBackValue) {
		final Dialog dialog = new Dialog(getActivity()); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(getActivity(), dialog.findViewById(R.id.dialogLayout), getActivity().getResources().getString(R.string.fonttype));
		TextView tv=(TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(title);
		final TextView buttonTitle=(TextView) dialog.findViewById(R.id.textView1);
		final TextView button2Title=(TextView) dialog.findViewById(R.id.textView2);
		final RelativeLayout b1 = (RelativeLayout) dialog.findViewById(R.id.button1);
		buttonTitle.setText("Yes");
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Connectivity is checked only on confirmation, after the dialog is closed, so an
				// offline device gets the network error instead of a task.
				if(Utils.checkisInterNetConnectionAvailable(getActivity())){
					if(callBackValue==1){
						String deleteUrl="https://api.starportal.example/api/v1/private_messages/destroy";
						// messageId is added as the "ids" query parameter and encoded by the URI
						// builder, e.g. ID 42 gives a path ending in destroy?ids=42.
						String finaldeleteUrl=Uri.parse(deleteUrl).buildUpon().
								appendQueryParameter("ids", messageId).build().toString();
						new deleteMessagesAsync().execute(finaldeleteUrl);
					}else if(callBackValue==2){
						new blockSubScriberAsync().execute();
					}
				}else{
					CustomAlerts.displayNetworkErrorDialog(getActivity());
				}
			}
		});
		final RelativeLayout b2 = (RelativeLayout) dialog.findViewById(R.id.button2);
		button2Title.setText("No");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Copying the current attributes keeps the other window settings while only width and
		// height change, giving a full-width dialog as tall as its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
		dialog.show();
	}
	
	private class deleteMessagesAsync extends AsyncTask<String, String, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String responsedata=null;
			if(userLoginData!=null){
				responsedata=HttpPostConnection.httpDeleteQueryParams(params[0], userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return responsedata;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			// Same detached-fragment guard as in sendMessageToServer; the response is then parsed
			// by handleDeletedData.
			if(getActivity()==null) return;
			if(result!=null){
				handleDeletedData(result);
			}else{
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
			}
		}
		
	}
	
	private class blockSubScriberAsync extends AsyncTask<String, String, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String responseData=null;
			if(userLoginData!=null){
				String blockSubScriberUrl="https://api.starportal.example/api/v1/celebrities/block";
				// This task takes no execute parameters and builds its own URL, adding
				// subscriberId as the "subscriber_id" query parameter.
				String finalPostUrl=Uri.parse(blockSubScriberUrl).buildUpon().appendQueryParameter("subscriber_id", subScriberId).build().toString();
				responseData=HttpPostConnection.httpPostQueryParamService(finalPostUrl, userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return responseData;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(getActivity()==null) return;
			if(result!=null){
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.has("success")){
						String success=jsonObject.getString("success");
						// A successful block only shows an alert and stays on this screen, unlike
						// send and delete, and a JSON parse failure is only logged.
						if(success.equalsIgnoreCase("1")){
							CustomAlerts.displayCustomAlertDialog(getActivity(), "Successfully Block the User");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
			}
		}
		
	}

}

/*
 * Lets a subscriber write a private message to the celebrity stored as selected in shared
 * preferences, but only after two checks pass. onCreate hides the compose layout and starts
 * getCelebBlockSub, whose result goes to checkUserHasBlockUserCeleb. If the celebrity is not in
 * the returned list, initializeView reads the "Private message" price from
 * SubscriberDashboard.celebrityPricingList and asks the user to accept it, and only a Yes reveals
 * the layout. Send validates both fields and asks for a second confirmation; sendPvtMessage then
 * posts the message and handleResponse reports the outcome. Both dialogs come from
 * displayCustomAlertDialog, whose action code picks what Yes does, while No closes the screen.
 */
package com.mimenix.subscriberdashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubComposePvtMsg extends ActionBarActivity implements View.OnClickListener{

	ActionBar actionBar;
	EditText title,message;
	TextView charCount;
	/**
	 * Set by validateUserMessage; true when the trimmed message body is not empty.
	 */
	boolean checkDescValue;
	/**
	 * Character limit and credit cost of a private message, kept as strings from the pricing list;
	 * both stay empty until initializeView finds the feature, and an empty quantity means no price
	 * was found.
	 */
	String quantity="",credits="";
	/**
	 * Selected celebrity read from shared preferences; it supplies the action bar title, the id
	 * for the blocked check and the id sent with the message.
	 */
	SubCelebListDataBean subSelectedList;
	boolean checkTitleValue=false;
	LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcomposemsg);

		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));

		subSelectedList=SharedPreferencesData.getSelectedCelebObjectData(this);
		if(subSelectedList!=null){
			actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> To  "+subSelectedList.getCelebName()+"</font>"));
		}
		FontHelper.applyFont(SubComposePvtMsg.this, findViewById(R.id.pvtmsgcompose),getResources().getString(R.string.fonttype)); 
		layout=(LinearLayout)findViewById(R.id.rootlayout);
		// Stays hidden until the user accepts the price in the action-0 dialog, so nothing can be
		// typed before the block check and the pricing confirmation.
		layout.setVisibility(View.GONE);
		

		UserLoginDetailsBean userLoginData=SharedPreferencesData.getloginObjectData(this);
		// Without stored login data no request runs, checkUserHasBlockUserCeleb is never reached
		// and the compose layout stays hidden.
		if(userLoginData!=null){
			new getCelebBlockSub().execute(userLoginData.getEmail(),userLoginData.getUserToken());
		}

	}

	/**
	 * Celebrity ids returned by the blocked-by request; filled in getCelebBlockSub.onPostExecute
	 * and read by checkUserHasBlockUserCeleb.
	 */
	ArrayList<String> celebBlockedSubscribersList=new ArrayList<String>();
	
	private void checkUserHasBlockUserCeleb(){

		boolean isBlockUserCeleb=false;
		
		// Compares each entry ignoring case; an empty list or no selected celebrity leaves the
		// flag false, so the compose view is set up.
		if(celebBlockedSubscribersList!=null && celebBlockedSubscribersList.size()>0){
			for(int i=0;i<celebBlockedSubscribersList.size();i++){
				if(subSelectedList!=null && subSelectedList.getCelebID().equalsIgnoreCase(celebBlockedSubscribersList.get(i))){
					isBlockUserCeleb=true;
				}
			}
		}
		// A blocked user gets only the alert; initializeView is skipped, so the listeners are
		// never attached and the layout stays hidden.
		if(isBlockUserCeleb){
			CustomAlerts.displayCustomAlertDialog(this,getResources().getString(R.string.pvtmsgblock));
		}else{
			initializeView();
		}
	}
	
	private void initializeView(){
		
		title=(EditText)findViewById(R.id.editText1);
		message=(EditText)findViewById(R.id.editText2);
		charCount=(TextView)findViewById(R.id.countLength);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		
		
		 
		if(SubscriberDashboard.celebrityPricingList!=null){
			// The loop has no break, so if several entries match "Private message", the last one
			// sets quantity and credits.
			for(int i=0;i<SubscriberDashboard.celebrityPricingList.size();i++){
				
				if(SubscriberDashboard.celebrityPricingList.get(i).getFeature().equalsIgnoreCase("Private message")){
					quantity=SubscriberDashboard.celebrityPricingList.get(i).getQuantity();
					credits=SubscriberDashboard.celebrityPricingList.get(i).getCredits();
				}
			}
			


			// With a price found, for example credits "2" and quantity "160", the prompt reads "2
			// Credit(s) are deducted for 160 characters..."; without one, the no-pricing alert is
			// shown instead.
			if(!quantity.equalsIgnoreCase("")){
				displayCustomAlertDialog(credits+" Credit(s) are deducted for "+quantity+" characters to send a message to this Celebrity, Do you wish to continue?",0);
			}else{
				CustomAlerts.displayDialogFinishActivity(SubComposePvtMsg.this,getResources().getString(R.string.nopricingfeature));
			}
			 
		}

		// Worked example: quantity "160" shows "Charcters Left: 160" and caps the body at 160
		// characters.
		if(!quantity.equalsIgnoreCase("")){
			charCount.setText("Charcters Left: "+quantity);
			InputFilter FilterArray[] = new InputFilter[1]; 
			FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(quantity)); // Limits the message to the paid character quantity
			message.setFilters(FilterArray);
		}
		

		title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				title.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});
		
		//adding text watcher methods to check to validations
		message.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				message.setError(null);
				int realCount=Integer.parseInt(quantity);
				// The remaining count is the paid quantity minus the current length; with quantity
				// 160 and 25 typed characters it shows 135.
				int resultCount=realCount-s.length();
				charCount.setText("Charcters Left: "+resultCount);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onSuper = false;
		if(item.getItemId()==R.id.homeButton){

			// Home closes this screen together with the private messages list and the dashboard,
			// through their static activity references.
			finish();
			SubscriberPvtMessages.pvtAct.finish();
			SubscriberDashboard.dbAct.finish();
			onSuper=true;

		}else{
			onSuper=super.onOptionsItemSelected(item);
		}
		return onSuper;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.button2:
			finish();
			break;
		case R.id.button1:

			validateUserMessage();
			break;
		}
	}

	//checking user enter empty fields
	private void validateUserMessage(){

		// Both fields are always checked, so both errors can show at once; trimming makes a
		// whitespace-only entry count as empty.
		if(title.getText().toString().trim().equalsIgnoreCase("")){
			checkTitleValue=false;
			title.setError("Subject "+getResources().getString(R.string.errorsignurequired));
		}else{
			title.setError(null);
			checkTitleValue=true;
		}
		if(message.getText().toString().trim().equalsIgnoreCase("")){
			checkDescValue=false;
			message.setError("Message "+getResources().getString(R.string.errorsignurequired));
		}else{
			message.setError(null); 
			checkDescValue=true;
		}

		// Sending does not start here; it waits for Yes in the action-1 dialog, which also checks
		// connectivity.
		if(checkTitleValue && checkDescValue){

			displayCustomAlertDialog(credits+" Credits will be deducted from your account. Confirm ?",1);
		}
	}

	//handles the JSON response of sending a private message
	private void handleResponse(String response){
		try {
			JSONObject json=new JSONObject(response);
			// "success" is compared as a string. "1" shows the server message and, if credits are
			// returned, a final alert that closes the screen. "0" shows only the message. A
			// response without "success" shows the server error and closes the screen.
			if(json.getString("success").equalsIgnoreCase("1")){

				if(json.has("message")){
					CustomAlerts.displayCustomAlertDialog(SubComposePvtMsg.this, json.getString("message"));
				}
				// When both keys are present, both dialogs are shown.
				if(json.has("availablecredits")){
					CustomAlerts.displayDialogFinishActivity(SubComposePvtMsg.this,"Message Sent Success. Available Credits: "+json.getString("availablecredits"));
				}

			}else if(json.getString("success").equalsIgnoreCase("0")){
				
				if(json.has("message")){
					CustomAlerts.displayCustomAlertDialog(SubComposePvtMsg.this, json.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayDialogFinishActivity(SubComposePvtMsg.this, getResources().getString(R.string.servererror));
		}
	}


	/**
	 * Posts the message in the background; params[0] is the subject and params[1] the body, both
	 * already trimmed by the caller.
	 */
	private class sendPvtMessage extends AsyncTask<String, String, String>{

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog stays up while the post runs; onPostExecute dismisses it before
			// handling the result.
			dialog= Utils.showLoadingDialog(SubComposePvtMsg.this);
		}
		@Override
		protected String doInBackground(String... params) {
			final String serverUrl="https://api.example/api/v1/private_messages";
			String response=null;

			// response stays null when there is no selected celebrity, no login data or the JSON
			// cannot be built, and onPostExecute then shows the server error.
			if(subSelectedList!=null){
				JSONObject json=new JSONObject();
				try {
					// The request body carries the celebrity id, the subject as "title" and the
					// message as "body"; email and token are passed to HttpPostConnection
					// separately.
					json.put("id", subSelectedList.getCelebID());
					json.put("title", params[0]);
					json.put("body", params[1]);

					UserLoginDetailsBean userLoginData=SharedPreferencesData.getloginObjectData(SubComposePvtMsg.this);
					if(userLoginData!=null) {
						response=HttpPostConnection.jsonPostServiceEmailTokenCall(serverUrl,json,userLoginData.getEmail(), userLoginData.getUserToken());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing())
			{ 
				dialog.dismiss();
			}
			if(result!=null){
				handleResponse(result);
			}else{

				CustomAlerts.displayDialogFinishActivity(SubComposePvtMsg.this, getResources().getString(R.string.servererror));
			}

		}
	}
	
	/**
	 * Fetches the ids of celebrities that have blocked this subscriber, with params[0] as the
	 * email and params[1] as the token.
	 */
	private class getCelebBlockSub extends AsyncTask<String, String, String>{

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showLoadingDialog(SubComposePvtMsg.this);
		}
		@Override
		protected String doInBackground(String... params) { 

			String url="https://api.example/api/v1/subscribers/blocked_by";
			

			return HttpPostConnection.httpNormalGetMethodCall(url,params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing())
			{ 
				dialog.dismiss();
			}

			// A null result skips the parse but still runs the block check against the list as it
			// stands.
			if(result!=null){

				// Cleared before parsing so a repeat run keeps no old ids; a parse error leaves
				// only the ids read before it.
				celebBlockedSubscribersList.clear();
				try {
					JSONObject json = new JSONObject(result);

					JSONArray jsonArray=json.getJSONArray("celebrityprofileids");
					for(int i=0;i<jsonArray.length();i++){
						celebBlockedSubscribersList.add(jsonArray.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Runs whatever the request returned, so the compose flow always continues to the
			// block check.
			checkUserHasBlockUserCeleb();

		}
	}


	/**
	 * Builds the shared Yes/No dialog: action 0 is price acceptance, whose Yes reveals the compose
	 * layout, and action 1 is send confirmation, whose Yes starts sendPvtMessage if the network is
	 * available.
	 */
	public void displayCustomAlertDialog(String text,final int action){

		final Dialog dialog=new Dialog(SubComposePvtMsg.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		// Touching outside does not dismiss it, so the user must pick Yes or No.
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(SubComposePvtMsg.this, dialog.findViewById(R.id.dialogLayout),getResources().getString(R.string.fonttype)); 
		TextView tv=(TextView)dialog.findViewById(R.id.dialogTitle); 
		tv.setText(text); 
		TextView buttonTitle=(TextView)dialog.findViewById(R.id.textView1);
		TextView notitle=(TextView)dialog.findViewById(R.id.textView2);
		RelativeLayout b1=(RelativeLayout)dialog.findViewById(R.id.button1);
		buttonTitle.setText("Yes");
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(action==0)
					layout.setVisibility(View.VISIBLE);
				else if(action==1) {
					if (Utils.checkisInterNetConnectionAvailable(SubComposePvtMsg.this)) {
						new sendPvtMessage().execute(title.getText().toString().trim(), message.getText().toString().trim());
					}else{
						CustomAlerts.displayNetworkErrorDialog(SubComposePvtMsg.this);
					}
				}
			}
		}); 
		RelativeLayout b2=(RelativeLayout)dialog.findViewById(R.id.button2);
		notitle.setText("No"); 
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// No finishes the activity for both actions, so declining the price or the send
				// confirmation leaves the screen.
				finish();
			}
		});

		// Stretches the dialog window to the full screen width, while its height follows its
		// content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp); 
		dialog.show();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		subSelectedList=null;
	}

}

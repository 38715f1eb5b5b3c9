/*
 * Shows a grid of virtual gifts parsed from the JSON in the "webViewUrl" extra and sends the
 * checked ones to the selected celebrity. onClick reads each gift's checked flag from the static
 * virtualGiftsList, sums the prices and opens a confirm dialog. Choosing Yes runs
 * sendVirtualGiftsToCelebrity, which posts the celebrity id and the chosen gift ids as numbers
 * with the stored login email and token. handleResponse shows the server's message, and on success
 * without a message clears every checkbox through uncheckCheckBox. selectedGiftIds and
 * totalCredits carry state between the click, the dialog and the background task.
 */
package com.mimenix.subscriberdashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubVirtualGiftsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberadapters.SubCelebrityVirtualGiftsAdapters;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberVirtulaGifts extends ActionBarActivity implements View.OnClickListener{
	
	/**
	 * Static and shared with the grid adapter; parsing appends to it and only onDestroy clears it.
	 */
	public static ArrayList<SubVirtualGiftsBean> virtualGiftsList=new ArrayList<SubVirtualGiftsBean>();
	SubCelebrityVirtualGiftsAdapters adapter;
	ActionBar actionBar;
	/**
	 * Filled by the last send-button click and read later by the background task to build the
	 * request.
	 */
	ArrayList<String> selectedGiftIds=new ArrayList<String>();
	/**
	 * Sum of the checked gifts' prices, used only for the confirm message and reset to 0 after it
	 * is built and in both dialog buttons.
	 */
	int totalCredits=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> Send Virtual Gifts  </font>"));   
		FontHelper.applyFont(this, findViewById(R.id.RelativeLayout1), getResources().getString(R.string.fonttype));
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
		    String result=extras.getString("webViewUrl");
		    initializeView(result);
		    
		   }
		
		findViewById(R.id.button1).setOnClickListener(this);
	}
	
     /**
      * Appends one unchecked bean per gift; on a JSON error the loop stops and the grid shows the
      * gifts read so far.
      */
     private void initializeView(String response) {
    	 
 		try{
			JSONObject jsonObject=new JSONObject(response);
		    JSONArray jsonArray=jsonObject.getJSONArray("gifts");
		   
			   for (int i = 0; i < jsonArray.length(); i++) {
				   virtualGiftsList.add(new SubVirtualGiftsBean(jsonArray
						   .getJSONObject(i).getString("vGiftId"), 
							jsonArray.getJSONObject(i).getString("vGiftPrice"),
		    					
							jsonArray.getJSONObject(i).getString("vGiftThumbURL") 
		    					,false));
				   
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		GridView gv=(GridView)findViewById(R.id.gridView1);
		adapter=new SubCelebrityVirtualGiftsAdapters(this,virtualGiftsList);
		gv.setAdapter(adapter);
		
		
	}
	
     
     /**
      * A "success" of "1" with a message only shows that message, while "1" without a message
      * shows fixed text and unchecks all gifts. "0" shows a message only if one is present, other
      * values show nothing, and a missing "success" key throws and is caught.
      */
     private void handleResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);

			if (json.getString("success").equalsIgnoreCase("1")) {
             if(json.has("message")){
            	 CustomAlerts.displayCustomAlertDialog(this, json.getString("message"));
            	 
             }else{
            	 CustomAlerts.displayCustomAlertDialog(this,"Successfully Sent..");
            	 uncheckCheckBox();
            	 
             }
			} else if (json.getString("success").equalsIgnoreCase("0")) {
				
				if(json.has("message")){
					CustomAlerts.displayCustomAlertDialog(this, json.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		


	}

  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean dispatched=true;
		
		switch (item.getItemId())
        {
            case R.id.homeButton:
            	finish();
            	SubscriberDashboard.dbAct.finish();
            	break;
            default:
                dispatched = super.onOptionsItemSelected(item);
                break;
		}
		return dispatched;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		virtualGiftsList.clear();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button1:
			selectedGiftIds.clear();
			// Example: two checked gifts priced "5" and "10" add both ids and make totalCredits
			// 15, giving "15 Credits will be deducted from your account. Confirm ?". A price that
			// is not an integer makes parseInt throw, and nothing here catches it.
			for (int i = 0; i < virtualGiftsList.size(); i++) {
				if(virtualGiftsList.get(i).isChecked()){
					selectedGiftIds.add(virtualGiftsList.get(i).getVgId());
					totalCredits=totalCredits+Integer.parseInt(virtualGiftsList.get(i).getVgPrice());
				}
			}
			
			if(selectedGiftIds.size()==0){
				
				Utils.displayToastMessage(this, "Please select Gifts");
				
			}else{
				String msg=totalCredits+" Credits will be deducted from your account. Confirm ?";
				displayCustomAlertDialog(msg,0);
				// Resetting here lets the next click sum from zero even if the dialog is left
				// open.
				totalCredits=0;
				
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Builds a two-button confirm dialog from the shared dialog layout; only the Yes button starts
	 * the send.
	 */
	public void displayCustomAlertDialog(String alertMessage,final int fromWhichActivity) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(this, dialog.findViewById(R.id.dialogLayout),getResources().getString(R.string.fonttype));
		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(alertMessage);

		TextView buttonTitle = (TextView) dialog
				.findViewById(R.id.textView1);
		TextView button2Title = (TextView) dialog
				.findViewById(R.id.textView2);
		RelativeLayout b1 = (RelativeLayout) dialog.findViewById(R.id.button1);
		buttonTitle.setText("Yes");
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				totalCredits=0;
				// The network check runs before the task starts; without a connection a
				// network-error dialog is shown and nothing is sent.
				if (Utils.checkisInterNetConnectionAvailable(SubscriberVirtulaGifts.this)) {
					
					new sendVirtualGiftsToCelebrity().execute();
					
				} else {
					CustomAlerts.displayNetworkErrorDialog(SubscriberVirtulaGifts.this);
				}
				
				
			}
		});
		
		RelativeLayout b2 = (RelativeLayout) dialog.findViewById(R.id.button2);
		button2Title.setText("No");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				totalCredits=0;
				
			}
		});
		// Copies the window's current attributes and changes only the size, so the dialog spans
		// the screen width with its height fitting the content.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * Posts the selection off the main thread while a loading dialog is shown, then hands the
	 * reply to handleResponse.
	 */
	private class sendVirtualGiftsToCelebrity extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(SubscriberVirtulaGifts.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// With no stored celebrity or no stored login, response stays null, and onPostExecute
			// then shows the server-error dialog through displayDialogFinishActivity.
			SubCelebListDataBean subSelectedList=SharedPreferencesData.getSelectedCelebObjectData(SubscriberVirtulaGifts.this);
			if (subSelectedList != null) {
				String serverUrl="https://service.example/api/v1/subscribers/send_gifts";
				
				ArrayList<Integer> giftIds=new  ArrayList<Integer>();
				for (int i = 0; i < selectedGiftIds.size(); i++) {
					
					// Converts the ids to integers so the JSON array holds numbers: ids "3" and
					// "7" become [3,7].
					giftIds.add(Integer.parseInt(selectedGiftIds.get(i)));
					
				} 
				final JSONArray jsonArray = new JSONArray(giftIds);
				JSONObject json = new JSONObject();

				try {
					json.put("celebrity_id", subSelectedList.getCelebID());
					json.put("gift_ids", jsonArray);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserLoginDetailsBean userLoginData=SharedPreferencesData.getloginObjectData(SubscriberVirtulaGifts.this);
				if (userLoginData != null) {

					response = HttpPostConnection
							.jsonPostServiceEmailTokenCall(serverUrl, json,
									userLoginData.getEmail(),
									userLoginData.getUserToken());
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismisses the loading dialog only if it is still showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				handleResponse(result);
			} else {
				CustomAlerts.displayDialogFinishActivity(SubscriberVirtulaGifts.this,getResources().getString(R.string.servererror));
			}
		}
	}
	
	/**
	 * Replaces each bean with an unchecked copy of the same id, price and image URL, then notifies
	 * the adapter so the grid redraws every box unchecked.
	 */
	private void uncheckCheckBox(){
		for (int i = 0; i < virtualGiftsList.size(); i++) {
			SubVirtualGiftsBean list=new SubVirtualGiftsBean(virtualGiftsList.get(i).getVgId(), 
					virtualGiftsList.get(i).getVgPrice(),
					virtualGiftsList.get(i).getVgImageUrl()
					,false);
			
			virtualGiftsList.set(i, list);
		}
		adapter.notifyDataSetChanged();
		
	}

}

/*
 * Shows the subscriber's private messages for the celebrity saved as selected, split into Unread
 * and Read tabs with select-all and bulk delete. On create, loadPvtMessages fetches every message,
 * initializeView keeps those whose celebrity_id matches the selected celebrity and reverses them,
 * and mapreadUnreadMessages splits them by their "read" string into the static readMessagesList
 * and unreadMessageList. Each display method copies one of those lists into the static
 * selectedList, which backs the adapter and carries the per-row checked flags, and myTabPosition
 * records which tab the copy came from. A delete sends the checked ids, then removes them from
 * selectedList and copies it back into the active tab's list. The static lists outlive the
 * activity and are emptied in onDestroy.
 */
package com.mimenix.subscriberdashboard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubPrivateMsgBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberadapters.SubPvtMessagesAdapter;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberPvtMessages extends ActionBarActivity implements View.OnClickListener{

	ListView lv;
	CheckBox selectAll;
	/**
	 * Static so the static setMessageReadItem can notify it; a new instance replaces it each time
	 * a tab is displayed.
	 */
	public static SubPvtMessagesAdapter adapter;
	/**
	 * Messages of the selected celebrity only, filled by initializeView and reversed before being
	 * split by read state.
	 */
	ArrayList<SubPrivateMsgBean> selectedMsgRepliesList=new ArrayList<SubPrivateMsgBean>();
	ArrayList<SubPrivateMsgBean> allMessagesReplies=new ArrayList<SubPrivateMsgBean>();
	static ArrayList<SubPrivateMsgBean> readMessagesList=new ArrayList<SubPrivateMsgBean>();
	static ArrayList<SubPrivateMsgBean> unreadMessageList=new ArrayList<SubPrivateMsgBean>();
	/**
	 * Rows currently shown: a copy of the active tab's list whose beans are replaced to toggle the
	 * checked flag, so the source lists keep checked false.
	 */
	public static ArrayList<SubPrivateMsgBean> selectedList=new ArrayList<SubPrivateMsgBean>();
	/**
	 * Ids checked when Delete was pressed, read again by the confirmation dialog and by
	 * handleDeletedData after the server replies.
	 */
	ArrayList<String> selectedmessageIds=new ArrayList<String>();
	/**
	 * Static reference that SubscriberPvtMsgReplyView uses to finish this screen.
	 */
	public static Activity pvtAct;
	/**
	 * 0 is the Unread tab and 1 the Read tab; the starting 2 matches neither, so select-all and
	 * onResume do nothing until a tab is displayed, and being static it keeps its last value into
	 * the next instance.
	 */
	static int myTabPosition=2;
	private ActionBar actionBar;
	TextView tv1;
	Button unreadButton,readButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.celebpvtmsg);
		pvtAct=this;
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable( this.getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\">"
				+ " Messages "+" " + "</font>"));
		actionBar.setStackedBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		FontHelper.applyFont(this, findViewById(R.id.rootlayout), getResources().getString(R.string.fonttype));
		selectAll=(CheckBox)findViewById(R.id.checkBox1);
		lv=(ListView)findViewById(R.id.listView1);
		tv1=(TextView)findViewById(R.id.textView1);
		unreadButton=(Button)findViewById(R.id.button1);
		readButton=(Button)findViewById(R.id.button2);
		unreadButton.setOnClickListener(this);
		readButton.setOnClickListener(this);
		// The fetch is asynchronous, so the checkbox listener registered below is in place before
		// any result is shown.
		if(Utils.checkisInterNetConnectionAvailable(this))
			new loadPvtMessages().execute();
		else
			CustomAlerts.displayNetworkErrorDialog(this);
		checkboxListener();

	}
	private void checkboxListener() {
		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only tabs 0 and 1 act and an empty tab is skipped, so toggling the box before
				// messages load changes nothing.
				if(isChecked)  {
					if(myTabPosition==1)
					{
						if(readMessagesList.size()!=0)
							selectAllMessagesinReadMsgs(true);
					}
					else if (myTabPosition==0)
					{
						if(unreadMessageList.size()!=0)
							selectAllMessagesinUnreadMsgs(true);
					}
				}   
				else
				{
					if(myTabPosition==1)
					{
						if(readMessagesList.size()!=0)
							selectAllMessagesinReadMsgs(false);
					}
					else if (myTabPosition==0)
					{
						if(unreadMessageList.size()!=0)
							selectAllMessagesinUnreadMsgs(false);
					}				}
			}
		});

	}
	/**
	 * Rewrites selectedList by index from readMessagesList, which needs both to have the same size
	 * and order, as they do right after displayReadMessagesList copies one into the other.
	 */
	private void selectAllMessagesinReadMsgs(boolean value) {
		for(int i=0;i<readMessagesList.size();i++)
		{
			selectedList.set(i, new SubPrivateMsgBean(readMessagesList.get(i).getMsgId(),
					readMessagesList.get(i).getCelebrity_name(),
					readMessagesList.get(i).getCelebrity_id(),
					readMessagesList.get(i).getTitle(), value, readMessagesList.get(i).getIsMessageRead()));
		}
		adapter.notifyDataSetChanged();	
	}
	/**
	 * Rebuilds each row from selectedList itself, copying every field except the checked flag.
	 */
	private void selectAllMessagesinUnreadMsgs(boolean value) {
		for(int i=0;i<selectedList.size();i++)
		{
			selectedList.set(i, new SubPrivateMsgBean(selectedList.get(i).getMsgId(),
					selectedList.get(i).getCelebrity_name(),
					selectedList.get(i).getCelebrity_id(),
					selectedList.get(i).getTitle(), value, selectedList.get(i).getIsMessageRead()));
		}
		adapter.notifyDataSetChanged();	
	}

	private class loadPvtMessages extends AsyncTask<String, String, String>
	{
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showLoadingDialog(SubscriberPvtMessages.this);
		}

		@Override
		protected String doInBackground(String... args) {
			String serverUrl=null;
			// Cleared on the background thread so each load starts from empty instance lists.
			selectedMsgRepliesList.clear();
			allMessagesReplies.clear();
			UserLoginDetailsBean loginObj=SharedPreferencesData.getloginObjectData(SubscriberPvtMessages.this);
			// Without a stored login no request is made, and the null result makes onPostExecute
			// show the server error dialog.
			if(loginObj!=null)
			{
				serverUrl="https://messaging.example/api/v1/private_messages";
				return HttpPostConnection.httpNormalGetMethodCall(serverUrl, loginObj.getEmail(),loginObj.getUserToken());
			}
			else
				return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null&& dialog.isShowing())
				dialog.dismiss();
			if(result!=null)
				initializeView(result);
			else
				CustomAlerts.displayDialogFinishActivity(SubscriberPvtMessages.this, getResources().getString(R.string.servererror));
		}

	}

	private void initializeView(String response) {
		try {
			// If no celebrity is saved as selected, no message passes the filter and the screen
			// reports that there are no messages.
			SubCelebListDataBean subSelectedList=SharedPreferencesData.getSelectedCelebObjectData(this);
			JSONObject indexObject=new JSONObject(response);
			JSONArray jsonArray=indexObject.getJSONArray("private_messages");
			for(int i=0;i<jsonArray.length();i++)
			{
				// getString throws JSONException when any of the five keys is missing, which
				// abandons the whole parse and shows the server error.
				allMessagesReplies.add(new SubPrivateMsgBean(jsonArray.getJSONObject(i).getString("id"), 
						jsonArray.getJSONObject(i).getString("celebrity_name"), 
						jsonArray.getJSONObject(i).getString("celebrity_id"), 
						jsonArray.getJSONObject(i).getString("title"),false,jsonArray.getJSONObject(i).getString("read")));
				//Data related to the selected celebrity for display these 
				if(subSelectedList!=null)
				{
					if(allMessagesReplies.get(i).getCelebrity_id().equalsIgnoreCase(subSelectedList.getCelebID()))
					{
						selectedMsgRepliesList.add(new SubPrivateMsgBean(allMessagesReplies.get(i).getMsgId(), 
								allMessagesReplies.get(i).getCelebrity_name(),
								allMessagesReplies.get(i).getCelebrity_id(),
								allMessagesReplies.get(i).getTitle(),false,allMessagesReplies.get(i).getIsMessageRead()));
					}
				}
			}
			// Reverses the server's order, so the last element of the array becomes the first row.
			Collections.reverse(selectedMsgRepliesList);
			mapreadUnreadMessages();
		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayDialogFinishActivity(SubscriberPvtMessages.this, getResources().getString(R.string.servererror));
		}		
	}


	/**
	 * Appends to the static lists without clearing them, relying on onDestroy having emptied them;
	 * any "read" value other than "true" (ignoring case) counts as unread, and the Unread tab
	 * opens first unless it is empty.
	 */
	private void mapreadUnreadMessages() {
		if(selectedMsgRepliesList.size()!=0)
		{
			for(int i=0;i<selectedMsgRepliesList.size();i++)
			{
				if(selectedMsgRepliesList.get(i).getIsMessageRead().equalsIgnoreCase("true"))
				{
					readMessagesList.add(new SubPrivateMsgBean(selectedMsgRepliesList.get(i).getMsgId(),
							selectedMsgRepliesList.get(i).getCelebrity_name(),
							selectedMsgRepliesList.get(i).getCelebrity_id(),
							selectedMsgRepliesList.get(i).getTitle(), false, selectedMsgRepliesList.get(i).getIsMessageRead()));
				}
				else
				{
					unreadMessageList.add(new SubPrivateMsgBean(selectedMsgRepliesList.get(i).getMsgId(),
							selectedMsgRepliesList.get(i).getCelebrity_name(),
							selectedMsgRepliesList.get(i).getCelebrity_id(),
							selectedMsgRepliesList.get(i).getTitle(), false, selectedMsgRepliesList.get(i).getIsMessageRead()));
				}
			}

			if(unreadMessageList.size()==0)
				displayReadMessagesList();
			else
				displayUnreadMessagesList();

		}
		else
		{
			// No tab is displayed here, so myTabPosition keeps its previous value while both the
			// inline text and an alert report no messages.
			showCustomMessage(getResources().getString(R.string.noreabmsgavil));
			CustomAlerts.displayCustomAlertDialog(this, "No Messages available");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.submsgmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case breaks out to the superclass call, so its result is returned even for items
		// handled here.
		switch (item.getItemId()) {
		case R.id.delete:
			handleSelecteddata();
			break;
		case R.id.compose:
			Intent i = new Intent(this,SubComposePvtMsg.class);
			startActivity(i);
			overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
			break;
		// Closes this screen and the dashboard through its static activity reference.
		case R.id.homeButton:
			finish();
			SubscriberDashboard.dbAct.finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Collects checked ids in row order before choosing a message; the confirmation dialog is only
	 * reached with at least one id, which deleteConfirmationDialog relies on.
	 */
	private void handleSelecteddata() {
		selectedmessageIds.clear();
		for(int i=0;i<selectedList.size();i++)
		{
			if(selectedList.get(i).isChecked())	
				selectedmessageIds.add(selectedList.get(i).getMsgId());				
		}
		if(selectedList!=null&&selectedList.size()==0)
			CustomAlerts.displayCustomAlertDialog(this, "There are no messages to delete");
		else if(selectedmessageIds!=null&&selectedmessageIds.size()==0)
			CustomAlerts.displayCustomAlertDialog(this, "Select at least one message to delete");
		else if(selectedmessageIds!=null&&selectedmessageIds.size()!=0){

			deleteConfirmationDialog(getResources().getString(R.string.pvtdeletemsg));
		}
	}

	private void handleDeletedData(String result) {
		try {
			JSONObject json=new JSONObject(result);
			// Any reply without "success" equal to "1" leaves the lists and screen unchanged and
			// shows nothing.
			if(json.has("success")&&json.getString("success").equalsIgnoreCase("1"))
			{
				CustomAlerts.displayCustomAlertDialog(this, "Messages deleted Success");
				// walk backwards so a removal doesn't skip or overrun the remaining items
				for(int i=selectedList.size()-1;i>=0;i--)
				{
					for(int j=0;j<selectedmessageIds.size();j++)
					{
						if(selectedList.get(i).getMsgId().equalsIgnoreCase(selectedmessageIds.get(j)))
						{
							selectedList.remove(i);
							break;
						}
					}					
				}

				// The pruned selectedList becomes the new contents of the active tab's source
				// list, keeping the two aligned by index.
				if(myTabPosition==0)
				{
					unreadMessageList.clear();
					unreadMessageList.addAll(selectedList);
					if(unreadMessageList.size()==0)
						showCustomMessage(getResources().getString(R.string.nounreabmsgavil));
				}
				else if(myTabPosition==1)
				{
					readMessagesList.clear();
					readMessagesList.addAll(selectedList);
					if(readMessagesList.size()==0)
						showCustomMessage(getResources().getString(R.string.noreabmsgavil));
				}
				// Labels show a count only when it is non-zero, e.g. 3 read messages give
				// "Read(3)" and none gives "Read".
				if(readMessagesList.size()==0)
					readButton.setText("Read");
				else
					readButton.setText("Read".concat("(").concat(String.valueOf(readMessagesList.size())).concat(")"));
				if(unreadMessageList.size()==0)
					unreadButton.setText("Unread");
				else
					unreadButton.setText("Unread".concat("(").concat(String.valueOf(unreadMessageList.size())).concat(")"));
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}
	/**
	 * The comma-joined id string last sent for deletion.
	 */
	String id;
	private void deleteConfirmationDialog(String Title) {
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(this, dialog.findViewById(R.id.dialogLayout), getResources().getString(R.string.fonttype));
		TextView tv=(TextView)dialog.findViewById(R.id.dialogTitle);
		tv.setText(Title);
		TextView buttonTitle=(TextView)dialog.findViewById(R.id.textView1);
		TextView button2Title=(TextView)dialog.findViewById(R.id.textView2);
		RelativeLayout b1=(RelativeLayout)dialog.findViewById(R.id.button1);
		buttonTitle.setText("Yes");
		b1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// Dismissed before the network check so the confirmation closes even when the
				// network error dialog follows.
				dialog.dismiss();
				// Seeding with "0" lets every id be appended after a comma, and substring(2) drops
				// the leading "0,", e.g. ids 12 and 15 give "0,12,15" then "12,15"; this needs at
				// least one id, which handleSelecteddata ensures.
				String joinedIds = "0";
				for (int i = 0; i < selectedmessageIds.size(); i++) {
					joinedIds = joinedIds + "," +selectedmessageIds.get(i);
				} 
				id=joinedIds.substring(2);
				// appendQueryParameter encodes the value, so the commas travel percent-encoded
				// inside the ids parameter.
				String uri=Uri.parse("https://messaging.example/api/v1/private_messages/destroy").buildUpon()
						.appendQueryParameter("ids", id)
						.build().toString();
				if(Utils.checkisInterNetConnectionAvailable(SubscriberPvtMessages.this))
					new deleteMessagesAsync().execute(uri);
				else
					CustomAlerts.displayNetworkErrorDialog(SubscriberPvtMessages.this);
			}
		});



		RelativeLayout b2=(RelativeLayout)dialog.findViewById(R.id.button2);
		button2Title.setText("No");
		b2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				dialog.dismiss();
			}
		});
		// Copies the window's current attributes and changes only the size, so the dialog spans
		// the screen width with its height fitted to its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();	
	}


	private class deleteMessagesAsync extends AsyncTask<String, String, String>
	{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showLoadingDialog(SubscriberPvtMessages.this);
		}

		@Override
		protected String doInBackground(String... args) {
			UserLoginDetailsBean loginObj=SharedPreferencesData.getloginObjectData(SubscriberPvtMessages.this);
			if(loginObj!=null)
			{
				String uri=args[0];
				// The ids are already in the URL built by the confirmation dialog; this call only
				// adds the stored email and token.
				return HttpPostConnection.httpDeleteQueryParams(uri, loginObj.getEmail(), loginObj.getUserToken());
			}
			else
				return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null&&dialog.isShowing())
				dialog.dismiss();
			if(result!=null)
			{
				handleDeletedData(result);
			}
			else
				CustomAlerts.displayDialogFinishActivity(
						SubscriberPvtMessages.this, getResources().getString(R.string.servererror));
			// Runs after success or failure; unchecking fires the select-all listener, which
			// clears the checked flags of the rows left in the active tab.
			selectAll.setChecked(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The previously shown tab is rebuilt from the static lists, so changes made to them while
		// this screen was in the background appear.
		selectAll.setChecked(false);
		if(myTabPosition==0)
			displayUnreadMessagesList();
		else if(myTabPosition==1)
			displayReadMessagesList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptied because the static lists outlive this activity and mapreadUnreadMessages only
		// appends to them; myTabPosition is not reset.
		selectedMsgRepliesList.clear();
		allMessagesReplies.clear();
		readMessagesList.clear();
		unreadMessageList.clear();
		selectedList.clear();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button1:
			// Unchecking before switching clears the old tab's flags through the listener, so the
			// box does not start checked on the new tab.
			selectAll.setChecked(false);
			displayUnreadMessagesList();
			break;
		case R.id.button2:
			selectAll.setChecked(false);
			displayReadMessagesList();
			break;
		}		
	}

	/**
	 * Refreshes both labels, refills selectedList from readMessagesList and wraps it in a new
	 * adapter; an empty list then swaps the just-shown list for the empty-state text.
	 */
	private void displayReadMessagesList() {
		if(readMessagesList.size()==0)
			readButton.setText("Read");
		else
			readButton.setText("Read".concat("(").concat(String.valueOf(readMessagesList.size())).concat(")"));
		if(unreadMessageList.size()==0)
			unreadButton.setText("Unread");
		else
			unreadButton.setText("Unread".concat("(").concat(String.valueOf(unreadMessageList.size())).concat(")"));		
		myTabPosition=1;
		selectedList.clear();
		selectedList.addAll(readMessagesList);
		adapter=new SubPvtMessagesAdapter(this, selectedList);
		selectAll.setVisibility(View.VISIBLE);
		lv.setVisibility(View.VISIBLE);
		tv1.setVisibility(View.GONE);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		handleTabPosition(1);
		if(readMessagesList.size()==0)
			showCustomMessage(getResources().getString(R.string.noreabmsgavil));

	}

	/**
	 * Same steps as displayReadMessagesList, but for the unread list and tab position 0.
	 */
	private void displayUnreadMessagesList() {
		if(readMessagesList.size()==0)
			readButton.setText("Read");
		else
			readButton.setText("Read".concat("(").concat(String.valueOf(readMessagesList.size())).concat(")"));
		if(unreadMessageList.size()==0)
			unreadButton.setText("Unread");
		else
			unreadButton.setText("Unread".concat("(").concat(String.valueOf(unreadMessageList.size())).concat(")"));		
		myTabPosition=0;
		selectedList.clear();
		selectedList.addAll(unreadMessageList);
		adapter=new SubPvtMessagesAdapter(this, selectedList);
		lv.setVisibility(View.VISIBLE);
		selectAll.setVisibility(View.VISIBLE);
		tv1.setVisibility(View.GONE);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		handleTabPosition(0);
		if(unreadMessageList.size()==0)
			showCustomMessage(getResources().getString(R.string.nounreabmsgavil));

	}
	/**
	 * Only 0 and 1 change colours; any other value leaves both buttons as they were.
	 */
	private void handleTabPosition(int i) {
		if(i==0)
		{
			unreadButton.setBackgroundColor(getResources().getColor(R.color.tabactive));
			readButton.setBackgroundColor(getResources().getColor(R.color.tabinactive));
		}
		else if(i==1)
		{
			readButton.setBackgroundColor(getResources().getColor(R.color.tabactive));
			unreadButton.setBackgroundColor(getResources().getColor(R.color.tabinactive));
		}
	}
	/**
	 * position must index selectedList, since the size check only excludes an empty list.
	 */
	public static void setMessageReadItem(int position) {
		if(selectedList!=null&&selectedList.size()>0)
		{
			// The row is replaced with its read flag set to "true" and its checked state kept.
			selectedList.set(position, new SubPrivateMsgBean(selectedList.get(position).getMsgId(),
					selectedList.get(position).getCelebrity_name(),
					selectedList.get(position).getCelebrity_id(),
					selectedList.get(position).getTitle(), selectedList.get(position).isChecked(), "true"));

			// Rebuilds unreadMessageList from selectedList and appends the row to
			// readMessagesList; e.g. on the Unread tab with rows A, B, C and position 1,
			// unreadMessageList becomes A, C, B joins the read list, and B stays in selectedList
			// until a tab is redisplayed.
			unreadMessageList.clear();
			for(int i=0;i<selectedList.size();i++)
			{
				if(i==position)
				{
					readMessagesList.add(new SubPrivateMsgBean(selectedList.get(i).getMsgId(),
							selectedList.get(i).getCelebrity_name(),
							selectedList.get(i).getCelebrity_id(),
							selectedList.get(i).getTitle(), false,selectedList.get(i).getIsMessageRead()));
				}
				else if(!selectedList.get(i).getIsMessageRead().equalsIgnoreCase("true"))
				{
					unreadMessageList.add(new SubPrivateMsgBean(selectedList.get(i).getMsgId(),
							selectedList.get(i).getCelebrity_name(),
							selectedList.get(i).getCelebrity_id(),
							selectedList.get(i).getTitle(), false,selectedList.get(i).getIsMessageRead()));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the checkbox and list so only the text shows; the display methods make them visible
	 * again.
	 */
	private void showCustomMessage(String str)
	{
		selectAll.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		tv1.setText(str);
		tv1.setVisibility(View.VISIBLE);
	}
}

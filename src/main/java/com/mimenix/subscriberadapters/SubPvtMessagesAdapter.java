/*
 * Lists private messages with the sender's name, the title and a selection checkbox, and opens a
 * message's full text when its row is tapped. Checkbox clicks go to setCheckedValue, which
 * rewrites SubscriberPvtMessages.selectedList and refreshes SubscriberPvtMessages.adapter. A row
 * tap first marks an unread message as read through SubscriberPvtMessages.setMessageReadItem.
 * getDetialMessage then fetches the message with the saved login, and handleResponseData opens
 * SubscriberPvtMsgReplyView with the response's "content".
 */
package com.mimenix.subscriberadapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubPrivateMsgBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberdashboard.SubscriberPvtMessages;
import com.mimenix.subscriberdashboard.SubscriberPvtMsgReplyView;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubPvtMessagesAdapter extends BaseAdapter {

	ArrayList<SubPrivateMsgBean> msgList = new ArrayList<SubPrivateMsgBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader; 

	public SubPvtMessagesAdapter(Context context,ArrayList<SubPrivateMsgBean> data) {
		mInflater = LayoutInflater.from(context);
		msgList = data;
		this.context = context; 
		imageLoader = new ImageLoader(context); 
	}

	@Override
	public int getCount() {
		return msgList.size();
	} 

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	} 

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position,  View convertView, ViewGroup parent) {

		ViewHolder holder  = null;
		if(convertView == null){ 

			convertView = mInflater.inflate(R.layout.pvtmsglistitem, null);
			FontHelper.applyFont(context, convertView.findViewById(R.id.pvtmsgitem), context.getResources().getString(R.string.fonttype));
			holder = new ViewHolder();
			holder.celebName = (TextView) convertView.findViewById(R.id.celebName);
			holder.msgTitle = (TextView) convertView.findViewById(R.id.celebMsg);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1); 
			holder.layout = (LinearLayout) convertView.findViewById(R.id.msgdetailonclick); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.celebName.setText(msgList.get(position).getCelebrity_name());
		holder.msgTitle.setText(msgList.get(position).getTitle()); 
		// The box is set before the listener is attached, and a click listener does not fire on
		// setChecked, so restoring the state writes nothing back to the shared list.
		holder.checkBox.setChecked(msgList.get(position).isChecked());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					setCheckedValue(position, true);
				}else {
					setCheckedValue(position, false);
				}
			}
		});

		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the text "false", in any letter case, counts as unread; the read mark is
				// made before the request is sent, whether or not the request succeeds.
				if (msgList.get(position).getIsMessageRead().equalsIgnoreCase("false")) {
					SubscriberPvtMessages.setMessageReadItem(position);
				}
				// The request URL is the private messages path followed by this row's message ID.
				String serverUrl = "https://service.example/api/v1/private_messages/"+
						msgList.get(position).getMsgId();
				new getDetialMessage().execute(serverUrl); 
			}
		});
		return convertView;
	}

	static class ViewHolder { 
		TextView celebName;
		TextView msgTitle;
		CheckBox checkBox; 
		LinearLayout layout;
	}


	/**
	 * Replaces the selectedList entry at position with a copy that carries the new checked flag
	 * and the existing read state, then redraws the list. Nothing happens if selectedList is null
	 * or empty, and positions must match between msgList and selectedList.
	 */
	private void setCheckedValue(int position,boolean isChecked){
		if (SubscriberPvtMessages.selectedList != null && SubscriberPvtMessages.selectedList.size() > 0) {
			SubPrivateMsgBean pvtMsg = new SubPrivateMsgBean(msgList.get(position).getMsgId(), msgList.get(position).getCelebrity_name(), msgList.get(position).getCelebrity_id(), 
					msgList.get(position).getTitle(), isChecked,msgList.get(position).getIsMessageRead());
			SubscriberPvtMessages.selectedList.set(position, pvtMsg);
			SubscriberPvtMessages.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches one message off the UI thread behind a loading dialog, using strings[0] as the full
	 * URL. With no saved login no request is made, and the null response shows the server-error
	 * dialog that finishes the activity.
	 */
	private class getDetialMessage extends AsyncTask<String, String, String>{

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... strings) {
			String response = null;
			UserLoginDetailsBean userLoginData = SharedPreferencesData.getloginObjectData(context);
			if (userLoginData != null) {
				response = HttpPostConnection.httpNormalGetMethodCall(strings[0],
						userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				handleResponseData(result);
			}else {
				CustomAlerts.displayDialogFinishActivity(context, context.getResources().getString(R.string.servererror));
			}
		}
	}

	/**
	 * Opens the reply view only when the response has a "content" key. A response without that
	 * key, or one that is not valid JSON, leaves the screen unchanged and only logs the stack
	 * trace.
	 */
	private void handleResponseData(String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
			if (json.has("content")) {
				Intent i = new Intent(context, SubscriberPvtMsgReplyView.class);
				i.putExtra("replyMessage", json.getString("content"));
				context.startActivity(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

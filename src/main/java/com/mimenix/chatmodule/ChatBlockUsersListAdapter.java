/*
 * Shows a list of blocked chat users and lets each row be unblocked after a confirmation. The
 * constructor copies the map's keys into a list that fixes the row order. getView looks up each
 * row's display name in the map, and the row button opens a Yes/No dialog. On Yes, with a
 * connection, it starts a background HTTP request for that id. It also removes the id from the
 * chat room's shared participants map and kicks the matching occupant from the shared room on a
 * separate thread.
 */
package com.mimenix.chatmodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatBlockUsersListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader;

	/**
	 * Keys are user ids and values are the names shown in the rows. The constructor replaces this
	 * empty map with the caller's map, kept by reference.
	 */
	HashMap<String, String> blockusersList = new HashMap<String, String>();
	/**
	 * Position n shows the nth key met while iterating the map in the constructor, so rows follow
	 * the map's iteration order at that moment. Keys added to the map later get no row.
	 */
	ArrayList<String> blockUserIdList = new ArrayList<String>();

	public ChatBlockUsersListAdapter(Context context,
			HashMap<String, String> blockusersList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = new ImageLoader(context);
		this.blockusersList = blockusersList;
		for (Map.Entry<String, String> map : this.blockusersList.entrySet()) {
			blockUserIdList.add(map.getKey());

		}

	}

	@Override
	public int getCount() {

		return blockUserIdList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the user id string, not the display name.
		return blockUserIdList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// stored in its tag, so the font is applied once per inflated view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chatblockuserlistitem,
					null);

			holder = new ViewHolder();
			FontHelper.applyFont(context, convertView.findViewById(R.id.blockuserslist),
					context.getResources().getString(R.string.fonttype));
			holder.subScriberName = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.unBlock = (LinearLayout) convertView
					.findViewById(R.id.layoutright);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Scans the whole map for keys equal to this row's id, ignoring case. If both "ab" and
		// "AB" are keys, each match sets the text and the last one iterated wins.
		Iterator<Map.Entry<String, String>> iter = blockusersList.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();

			if (blockUserIdList.get(position).equalsIgnoreCase(
					entry.getKey())) {

				holder.subScriberName.setText(entry.getValue());

			}
		}

		// The listener is set on every bind because a recycled row may now stand for a different
		// position, which this closure captures.
		holder.unBlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				context.sendBroadcast(new Intent("start.celebchat.quickactiondismiss"));
				displayConfirmationDialog(context.getResources().getString(R.string.blockusermsg),position);
				
			}

			
		});
	
		

		return convertView;
	}

	/**
	 * Drops every entry of the static participants map whose key equals userId, ignoring case.
	 * Iterator.remove is used because removing through the map during iteration would throw
	 * ConcurrentModificationException.
	 */
	private void removeUser(String userId) {
		Iterator<Map.Entry<String, String>> it = CelebrityChatRoomActivity.participantsList
				.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();

			if (userId.equalsIgnoreCase(entry.getKey())) {

				it.remove();

			}

		}
	}
	

	/**
	 * Holds the row's views in the row's tag so that rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView subScriberName;
		LinearLayout unBlock;
	
		
	}

	/**
	 * requestWindowFeature comes before setContentView because Android rejects window features
	 * once content is set. Outside taps don't dismiss the dialog, so only Yes or No close it.
	 */
	private void displayConfirmationDialog(String message,
			final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout),
				context.getResources().getString(R.string.fonttype));
		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(message);

		TextView buttonTitle = (TextView) dialog
				.findViewById(R.id.textView1);

		TextView button2Title = (TextView) dialog
				.findViewById(R.id.textView2);

		RelativeLayout b1 = (RelativeLayout) dialog
				.findViewById(R.id.button1);

		buttonTitle.setText("Yes");
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Dismissed first, so the dialog closes whether or not a connection is present.
				dialog.dismiss();

				if (Utils.checkisInterNetConnectionAvailable(context)) {
					
					// appendQueryParameter encodes the id; an id of 12 gives a URL ending in
					// block?subscriber_id=12.
					String url = Uri.parse("https://chatservice.example/api/v1/celebrities/block")
							.buildUpon()
							.appendQueryParameter(
									"subscriber_id",
									blockUserIdList.get(position))
					
							.build().toString();
					
					// The request runs asynchronously. The removal and kick below happen at once,
					// without waiting for its result.
					new unblockUserAsync().execute(new String[] { url,
							position + "" });
					
					
					
					removeUser(blockUserIdList.get(position));
					
					// Kick the user from the room.
					final String idForKick = blockUserIdList.get(position)+"-1" + "@chat.example";
					// Smack's kickParticipant waits for a server reply, so it runs on its own
					// thread rather than the UI thread. The row id with the suffix and domain
					// appended is passed as both the nickname and the reason.
					new Thread(new Runnable() {
						public void run() {
							try {
								// Only these three Smack exceptions are caught and logged; any other
								// exception ends the thread.
								CelebrityChatRoomActivity.celebrityMUC.kickParticipant(idForKick, idForKick);
							}catch (XMPPException.XMPPErrorException e) {
								e.printStackTrace();
							} catch (SmackException.NoResponseException e) {
								e.printStackTrace();
							} catch (SmackException.NotConnectedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					
				} else {
					CustomAlerts.displayNetworkErrorDialog(context);
				}

			}

		});

		RelativeLayout b2 = (RelativeLayout) dialog
				.findViewById(R.id.button2);
		button2Title.setText("No");
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dialog.dismiss();

			}
		});

		// Copies the window's current attributes so that only width and height change. The
		// MATCH_PARENT width spans the screen, and the attributes are applied before show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// Setting dialog width

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();

	}

	private class unblockUserAsync extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Shown on the UI thread before the request starts, and closed in onPostExecute.
			dialog = Utils.showLoadingDialog(context);

		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			UserLoginDetailsBean userLoginData = new UserLoginDetailsBean();
			// When no login data is stored, no request is sent and null is returned. Otherwise the
			// stored email and token accompany the POST to params[0].
			userLoginData = SharedPreferencesData.getloginObjectData(context);
			if (userLoginData != null) {
				response = HttpPostConnection.httpPostQueryParamService(
						params[0], userLoginData.getEmail(),
						userLoginData.getUserToken());

			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Closed whatever the outcome, so the loading dialog never stays up.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// Only a JSON body whose "success" equals "1", ignoring case, shows the alert. A null
			// result or any other value shows nothing, and unparsable text only prints a stack
			// trace.
			if (result != null) {

				try {
					JSONObject json = new JSONObject(result);
					if (json.has("success")
							&& json.getString("success").equalsIgnoreCase("1")) {
						CustomAlerts.displayCustomAlertDialog(context, "Successfully block the User");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

}

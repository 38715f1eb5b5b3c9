/*
 * Shows a list of blocked subscribers, where each row holds a display name and an unblock button.
 * Pressing the button opens a Yes/No dialog. Yes builds the unblock URL for that row's subscriber
 * id and, if a connection is available, starts a background task that posts the URL with the
 * stored login email and token. On a success reply, the task shows a confirmation and removes the
 * row through the list and adapter held statically by CelebBlockUserList.
 */
package com.mimenix.celebadapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebnavigation.CelebBlockUserList;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.BlockUsersListBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebBlockUserAdapter extends BaseAdapter {

	/**
	 * Keeps a row's looked-up views in the row's tag, so a recycled row skips the findViewById
	 * calls.
	 */
	static class ViewHolder {
		TextView subScriberName;
		Button unBlock;
	}

	/**
	 * After construction this holds the same list reference the caller passed in, not a copy, so
	 * getCount and getItem read whatever that list holds.
	 */
	ArrayList<BlockUsersListBean> blockuserList = new ArrayList<BlockUsersListBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader;

	public CelebBlockUserAdapter(Context context,
			ArrayList<BlockUsersListBean> results) {
		mInflater = LayoutInflater.from(context);
		blockuserList = results;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return blockuserList.size();
	}

	@Override
	public Object getItem(int position) {
		return blockuserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.celebblockuserlistitem,
					null);
			holder = new ViewHolder();
			FontHelper.applyFont(context, convertView
					.findViewById(R.id.blockuserslist), context.getResources()
					.getString(R.string.fonttype));
			holder.subScriberName = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.unBlock = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.subScriberName.setText(blockuserList.get(position)
				.getDisplayname());

		holder.unBlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayConfirmationDialog(context.getResources().getString(
						R.string.unblockusermsg), position);

			}
		});

		return convertView;
	}

	/**
	 * Removes from the static list on CelebBlockUserList, not from this adapter's own field, then
	 * refreshes the static adapter there. A null or empty list makes this do nothing.
	 */
	private void removeUserFromList(int index) {
		if (CelebBlockUserList.blockUsersList != null
				&& CelebBlockUserList.blockUsersList.size() > 0) {
			CelebBlockUserList.blockUsersList.remove(index);
			CelebBlockUserList.adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Builds a custom dialog with no title that stays open on outside touches, so only Yes or No
	 * closes it. The position captured here is the row whose button was pressed.
	 */
	private void displayConfirmationDialog(String msg, final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout),
				context.getResources().getString(R.string.fonttype));
		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(msg);
		TextView buttonTitle = (TextView) dialog.findViewById(R.id.textView1);
		TextView button2Title = (TextView) dialog.findViewById(R.id.textView2);

		RelativeLayout b1 = (RelativeLayout) dialog.findViewById(R.id.button1);
		buttonTitle.setText("Yes");
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// For a subscriber id of 42, the built URL ends in unblock?subscriber_id=42.
				Uri.Builder builder = Uri.parse(
						"https://celeb-api.example/api/v1/celebrities/unblock")
						.buildUpon();
				builder.appendQueryParameter("subscriber_id",
						blockuserList.get(position).getSubScriberId());
				String urlStr = builder.build().toString();
				// With no connection, the network error dialog is shown and no request is made.
				if (Utils.checkisInterNetConnectionAvailable(context)) {
					// AsyncTask params here are all Strings, so the position travels as text: row
					// 3 is sent as "3" and doInBackground parses it back to 3.
					new unblockUserAsync().execute(urlStr, "" + position);
				} else {
					CustomAlerts.displayNetworkErrorDialog(context);
				}

			}
		});

		RelativeLayout b2 = (RelativeLayout) dialog.findViewById(R.id.button2);
		button2Title.setText("No");
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copying the current window attributes first keeps the other settings, so only width and
		// height change: full width, and height fitted to the content.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Sends the unblock request off the UI thread. The progress dialog opened in onPreExecute is
	 * dismissed in onPostExecute before the reply is handled.
	 */
	private class unblockUserAsync extends AsyncTask<String, String, String> {

		ProgressDialog dialog;
		/**
		 * Set only in doInBackground when login data exists. Otherwise it stays 0, but the reply
		 * is then null and onPostExecute takes the server-error branch without using it.
		 */
		int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(context);

		}

		@Override
		protected String doInBackground(String... params) {

			UserLoginDetailsBean userdata = new UserLoginDetailsBean();
			userdata = SharedPreferencesData.getloginObjectData(context);
			String responseStr = null;
			// With no saved login, no request is sent and the reply stays null.
			if (userdata != null) {
				position = Integer.parseInt(params[1]);
				responseStr = HttpPostConnection.httpPostQueryParamService(
						params[0], userdata.getEmail(),
						userdata.getUserToken());
			}

			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Only "success" equal to "1", in any case, removes the row. A missing key or
					// any other value leaves the list as it is and shows nothing. Unparsable JSON
					// shows the server error.
					if (json.has("success")
							&& json.getString("success")
									.equalsIgnoreCase("1")) {

						CustomAlerts.displayCustomAlertDialog(context,
								"Successfully unblock the User");
						removeUserFromList(position);

					}
				} catch (JSONException e) {

					e.printStackTrace();
					CustomAlerts.displayCustomAlertDialog(context, context
							.getString(R.string.servererror));
				}

			} else {
				// A null reply, from missing login data or from the post call, shows the server
				// error through displayDialogFinishActivity.
				CustomAlerts.displayDialogFinishActivity(context, context
						.getString(R.string.servererror));
			}

		}

	}

}

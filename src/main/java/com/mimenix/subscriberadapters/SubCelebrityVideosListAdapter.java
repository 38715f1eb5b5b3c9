/*
 * Lists a celebrity's videos as rows with a thumbnail, a play icon and a buy button, and runs the
 * purchase flow from a row. getView binds each row, fills the shared quantity and credits fields
 * from SubscriberDashboard.celebrityPricingList, and attaches listeners; tapping the thumbnail
 * opens VideoViewPlayer with that row's video URL. Buying goes from the buy button to
 * displayDialog for confirmation, then to the downLoadVideo task, then to handleData. On success
 * handleData calls updateVideosList, which marks the row purchased in
 * SubscriberVideosList.videosList and refreshes SubscriberVideosList.adapter, so this adapter's
 * positions must match that list.
 */
package com.mimenix.subscriberadapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubCelebVideosListBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.mimenix.subscriberdashboard.SubscriberVideosList;
import com.mimenix.subscriberdashboard.VideoViewPlayer;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCelebrityVideosListAdapter extends BaseAdapter {

	ArrayList<SubCelebVideosListBean> celebVideosList = new ArrayList<SubCelebVideosListBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader; 
	/**
	 * Text for the purchase confirmation, shared by all rows and rewritten on every getView call
	 * from the pricing list; both stay null until a bind finds an entry whose feature is "Video".
	 */
	String quantity,credits;

	public SubCelebrityVideosListAdapter(Context context,ArrayList<SubCelebVideosListBean> data) {
		mInflater = LayoutInflater.from(context);
		celebVideosList = data;
		this.context = context; 
		imageLoader = new ImageLoader(context); 
	}

	@Override
	public int getCount() {
		return celebVideosList.size();
	}

	@Override
	public Object getItem(int position) {
		return celebVideosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position,  View convertView, ViewGroup parent) {
		ViewHolder holder  = null;
		if(convertView == null){ 
			convertView = mInflater.inflate(R.layout.subvideoviewitem, null);
			holder = new ViewHolder();
			holder.play = (ImageView) convertView.findViewById(R.id.playButton);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnaillogo);
			holder.buyVideo = (Button) convertView.findViewById(R.id.button1);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			FontHelper.applyFont(context, convertView.findViewById(R.id.celebvideo), context.getResources().getString(R.string.fonttype));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are reattached on every bind, so a recycled row acts on the position it shows
		// now and not the one it was inflated for.
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, VideoViewPlayer.class);
				i.putExtra("videoUrl", celebVideosList.get(position).getVideoUrl());
				context.startActivity(i);
			}
		});

		// The whole pricing list is scanned, so if several entries have feature "Video" the last
		// one wins; if none match, quantity and credits keep their earlier values.
		if (SubscriberDashboard.celebrityPricingList != null) {
			for (int i = 0; i < SubscriberDashboard.celebrityPricingList.size(); i++) {
				if (SubscriberDashboard.celebrityPricingList.get(i).getFeature().equalsIgnoreCase("Video")) {
					quantity = SubscriberDashboard.celebrityPricingList.get(i).getQuantity();
					credits = SubscriberDashboard.celebrityPricingList.get(i).getCredits();
				}
			}
		}
		holder.buyVideo.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				// The purchased flag is compared as text, so only "true" in any letter case (e.g.
				// "TRUE") shows the already-bought alert instead of the confirmation.
				if (celebVideosList.get(position).getPurchased().equalsIgnoreCase("true")) {
					CustomAlerts.displayCustomAlertDialog(context,
							context.getResources().getString(R.string.videoalreadydownload));
				}else {
					// For example, credits "5" and quantity "1" give "5 Credit(s) are deducted for
					// 1 Video of this Celebrity, Do you wish to buy the Video ?".
					String title = credits + " Credit(s) are deducted for " + quantity + " Video of this Celebrity, Do you wish to buy the Video ?";
					displayDialog(title,position);
				}
			}
		});
		// holder is assigned in both branches above, so it is not effectively final; this copy
		// lets the anonymous callback below reach the play icon.
		ViewHolder itemHolder = holder;
		// The spinner shows and the play icon hides until the thumbnail loads; the onSuccess
		// override reverses both.
		holder.progress.setVisibility(View.VISIBLE);
		holder.play.setVisibility(View.GONE);
		Picasso.with(context).load(celebVideosList.get(position).getVideoThumbnail()).noFade().into(holder.thumbnail,new ImageLoadedCallback(holder.progress) {
			@Override
			public void onSuccess() {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
					itemHolder.play.setVisibility(View.VISIBLE);
				}
			}

		});

		return convertView;
	}

	/**
	 * Carries the row's progress bar into the Picasso callback; its own methods do nothing, so
	 * getView overrides onSuccess to hide the spinner and show the play icon.
	 */
	private class ImageLoadedCallback implements Callback {
		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar){
			progressBar = progBar;
		}       

		@Override
		public void onSuccess() {

		}

		@Override
		public void onError() {

		}
	}

	static class ViewHolder {
		ImageView thumbnail,play;
		ProgressBar progress;
		Button buyVideo;
	}

	/**
	 * Shows a full-width confirmation dialog with the given text that touching outside does not
	 * close; the confirm button starts downLoadVideo for the video ID at position, and the other
	 * button only closes it.
	 */
	private void displayDialog(final String title, final int position) {
		// custom dialog
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout),context.getResources().getString(R.string.fonttype));
		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(title);
		View button = dialog.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before the task starts, so the task's loading dialog is
				// the only one on screen.
				new downLoadVideo(position).execute(celebVideosList.get(position).getVideoId());
			}
		});

		View button2 = dialog.findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		//This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		dialog.show();
	}

	/**
	 * Runs the purchase request off the UI thread: it shows a loading dialog in onPreExecute,
	 * makes an authenticated GET in doInBackground, and passes the result to handleData in
	 * onPostExecute. It keeps position so the right row is updated.
	 */
	private class downLoadVideo extends AsyncTask<String, String, String>{

		ProgressDialog dialog;
		int position;

		public downLoadVideo(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... videoId) {

			String response = null;
			SubCelebListDataBean subSelectedList = SharedPreferencesData.getSelectedCelebObjectData(context);
			// If there is no selected celebrity or no saved login, no request is made; the null
			// response then leads to the server-error dialog that finishes the activity.
			if (subSelectedList != null) {
				// The endpoint is built from the selected celebrity's ID and videoId[0], the ID
				// passed to execute.
				String serverurl = "https://service.example/api/v1/celebrities/"+subSelectedList.getCelebID()+"/videos/"+videoId[0]; 
				UserLoginDetailsBean userLoginData = SharedPreferencesData.getloginObjectData(context);
				if (userLoginData != null) {
					response = HttpPostConnection.httpNormalGetMethodCall(serverurl,userLoginData.getEmail(), userLoginData.getUserToken());
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();

			if (result != null) {
				handleData(result,position);
			}else {
				CustomAlerts.displayDialogFinishActivity(context, context.getResources().getString(R.string.servererror));
			}
		}

	}

	private void handleData(String result,int position) {
		JSONObject json;
		try {
			json = new JSONObject(result);
			// A purchase counts only when "success" is "1". A response without "success" shows
			// nothing. A parse error shows the failure message.
			if (json.has("success")) {
				if (json.getString("success").equalsIgnoreCase("1")) {
					CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.aftervideodown));
					updateVideosList(position);
				}else if (json.has("error")) {
					CustomAlerts.displayCustomAlertDialog(context, json.getString("error"));
				}else {
					CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.videodownfail));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.videodownfail));
		}
	}

	/**
	 * Replaces the entry with a copy whose purchased flag is "true" and whose ID, price, thumbnail
	 * and URL are unchanged, then refreshes the list, so a later tap on the buy button shows the
	 * already-bought alert.
	 */
	private void updateVideosList(int position){
		SubCelebVideosListBean selectedObject = new SubCelebVideosListBean(celebVideosList.get(position).getVideoId(), celebVideosList.get(position).getVideoprice(),"true",
				celebVideosList.get(position).getVideoThumbnail(),
				celebVideosList.get(position).getVideoUrl());
		SubscriberVideosList.videosList.set(position, selectedObject);
		SubscriberVideosList.adapter.notifyDataSetChanged();
	}

}

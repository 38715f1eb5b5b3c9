/*
 * Binds a list of celebrity video beans to gallery rows, each with a Picasso-loaded thumbnail, a
 * play overlay, an activate/deactivate button and a delete icon. Tapping the thumbnail broadcasts
 * the full video URL inside this app's package. The toggle and delete controls build a
 * toggle_content request URL, confirm it in a full-width dialog, and then run galleryToggle off
 * the main thread. The reply is read by handleresponseData according to the shared statusBased
 * field set at click time. A successful change is written into CelebGallery.galleryVideos and
 * CelebVideos.adapter is refreshed.
 */
package com.mimenix.celebadapters;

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
import com.mimenix.celebnavigation.CelebGallery;
import com.mimenix.celebnavigation.CelebVideos;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.CelebGalleryVideosBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public  class CelebVideoViewAdapter extends BaseAdapter {



	/*Model Bean Class to hold the Values */
	ArrayList<CelebGalleryVideosBean> videosList=new ArrayList<CelebGalleryVideosBean>();
	private final LayoutInflater mInflater;
	Context context;
	
   /**
    * Operation code set by the last clicked control and read when the server reply arrives: 0
    * deactivate, 1 activate, 2 delete. The starting value 4 matches no branch in
    * handleresponseData. It is one field for the whole adapter, so it holds whatever the most
    * recently clicked row set.
    */
   int statusBased=4;
	
	public ImageLoader imageLoader; 

	/*Constructor to initialize the variables*/
	public CelebVideoViewAdapter(Context context,ArrayList<CelebGalleryVideosBean> videos) {
		mInflater = LayoutInflater.from(context);
		this.videosList=videos;
		this.context=context;
		imageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return videosList.size();
	}

	@Override
	public Object getItem(int position) {
		return videosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when the list offers no recycled view; a recycled view reuses the
		// ViewHolder kept in its tag, so findViewById and the font setup run once per row view.
		if (view == null) {
			view = mInflater.inflate(R.layout.celebvideogallery, null);
			holder = new ViewHolder();
			holder.play=(ImageView)view.findViewById(R.id.playButton);
			holder.thumbnail=(ImageView)view.findViewById(R.id.thumbnaillogo);
			holder.delete=(ImageView)view.findViewById(R.id.deleteIcon);
			holder.active=(Button)view.findViewById(R.id.button1);
			holder.progress=(ProgressBar)view.findViewById(R.id.progressBar1);
			FontHelper.applyFont(context,view.findViewById(R.id.celebvideo),context.getResources().getString(R.string.fonttype));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Listeners are reattached on every bind so that a recycled row's controls capture the
		// current position, not the one the view was first built for.
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ask the video view fragment to play the full video
				Intent extrasIntent = new Intent();
				// The first intent is limited to this app's package and carries the full video URL
				// under the responsedata extra; a second broadcast with the same action and no
				// extras follows it.
				extrasIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				extrasIntent.setAction("start.fragment.callcelebvideoviewfr");
				extrasIntent.setPackage(context.getPackageName());
				extrasIntent.putExtra("responsedata",videosList.get(position).getFullVideoURL());
				context.sendBroadcast(extrasIntent);
				
				context.sendBroadcast(new Intent("start.fragment.callcelebvideoviewfr"));
			}

		});

		// Only a case-insensitive "true" gives Deactivate; any other value, e.g. "false", labels
		// the button Activate.
		if(videosList.get(position).getActive().equalsIgnoreCase("true")){
			holder.active.setText("Deactivate");
		}else{
			holder.active.setText("Activate");
		}

		holder.active.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url= "https://celeb-api.example/api/v1/celebrities/toggle_content";
				// Toggle and delete call the same endpoint; only the attribute query parameter
				// differs (active here, is_deleted for delete).
				Uri buildURL = Uri.parse(url).buildUpon()
						.appendQueryParameter("content_type","video")
						.appendQueryParameter("content_id",videosList.get(position).getVideoId())
						.appendQueryParameter("attribute","active")
						.build();
				
				// Example: a row whose active value is "TRUE" sets statusBased to 0 and shows the
				// videodeactive text, so the reply is later expected to report active as false.
				if(videosList.get(position).getActive().equalsIgnoreCase("true")){
					statusBased=0;
					displayDialog(context.getResources().getString(R.string.videodeactive), buildURL.toString(),position);
				}else{
					statusBased=1;
					displayDialog(context.getResources().getString(R.string.videoactive), buildURL.toString(),position);
				}

			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code is set before the dialog appears, so cancelling still leaves
				// statusBased at 2 until another control is clicked.
				statusBased=2;
				String url= "https://celeb-api.example/api/v1/celebrities/toggle_content";
				Uri buildURL = Uri.parse(url).buildUpon()
						.appendQueryParameter("content_type","video")
						.appendQueryParameter("content_id",videosList.get(position).getVideoId())
						.appendQueryParameter("attribute","is_deleted")
						.build();
				
				
				displayDialog(context.getResources().getString(R.string.videodelete), buildURL.toString(),position);
			}
		});
		
		// The holder is copied into a final local so the anonymous callback can reach this row's
		// play icon.
		final ViewHolder finalHolder = holder;
		Picasso.with(context)
		.load(videosList.get(position).getVideothumbnail())
		.noFade()
		.into(holder.thumbnail,new ImageLoadedCallback(holder.progress){ 
			
			 @Override 
		        public void onSuccess() { 
		            // After a successful load the spinner is hidden and the play overlay shown; on
		            // error the base callback does nothing, so the spinner and play icon stay as
		            // the layout left them.
		            if (progressBar != null) { 
		                 progressBar.setVisibility(View.GONE); 
		                 finalHolder.play.setVisibility(View.VISIBLE);
		            } 
		        } 
		});


		return view;
	}


	/**
	 * Base Picasso callback that carries the row's progress bar; getView overrides its empty
	 * onSuccess per row.
	 */
	private class ImageLoadedCallback implements Callback { 
		ProgressBar progressBar; 

		public  ImageLoadedCallback(ProgressBar progBar){ 
		    progressBar = progBar; 
		} 

		@Override 
		public void onSuccess() { 

		} 

		@Override 
		public void onError() { 

		} 

	} 

	/**Using the Caching
	 * Holder to save the Views
	 * */
	static class ViewHolder {
		ImageView thumbnail;
		ImageView play;
		ImageView delete;
		Button active;
		ProgressBar progress;
	}

	/**
	 * Shows a confirmation dialog with the given message. Only the accept button starts the
	 * request, and only when Utils reports a connection; otherwise the network error dialog is
	 * shown. The position is passed along so the reply is applied to the row that was clicked.
	 */
	private void displayDialog(String details,final String Url,final int position) {
		// Set Custom Dialog
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		FontHelper.applyFont(context,dialog.findViewById(R.id.dialogLayout),context.getResources().getString(R.string.fonttype));

		TextView tv=(TextView)dialog.findViewById(R.id.dialogTitle);
		tv.setText(details);
		View accept=dialog.findViewById(R.id.button1);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(Utils.checkisInterNetConnectionAvailable(context)){
					new galleryToggle(position).execute(new String[]{Url});
				}else{
					CustomAlerts.displayNetworkErrorDialog(context);
				}
			}
		});

		View reject=dialog.findViewById(R.id.button2);
		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The window attributes are copied and resized after setContentView and before show, so
		// the dialog spans the full screen width and wraps its content height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		//This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();

	}

	/*Asyntask to toggle the video's status on the server */
	private class galleryToggle extends AsyncTask<String, String, String> {
		ProgressDialog dialog ;

		/**
		 * Row position captured when the task is created, so handleresponseData updates the row
		 * that started the request.
		 */
		int position;
		public galleryToggle(int position)
		{
			this.position=position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown on the main thread before doInBackground starts.
			dialog = Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread: it reads the stored login details and posts the URL with
			// the user's email and token. With no stored login it returns null, which
			// onPostExecute reports as a server error.
			UserLoginDetailsBean userLoginData=new UserLoginDetailsBean();
			userLoginData=SharedPreferencesData.getloginObjectData(context);
			if(userLoginData==null){
				return null;
			}
			return HttpPostConnection.httpPostQueryParamService(params[0],userLoginData.getEmail(),userLoginData.getUserToken());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading dialog is closed first, whatever the result.
			if(dialog!=null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}

				if(result!=null){
					handleresponseData(result,position);
				}else{
					CustomAlerts.displayDialogFinishActivity(context,context.getString(R.string.servererror));
				}
			

		}

	}

	/**
	 * Success needs the key for the pending operation and the expected value. For example, after a
	 * deactivate click (statusBased 0) a reply of {"active":"false"} updates the row, while
	 * {"active":"true"} or a missing key leaves the list unchanged and shows no message. Malformed
	 * JSON is only logged.
	 */
	private void handleresponseData(String result,int position){
		try {
			JSONObject json=new JSONObject(result);
			
			if(statusBased==2){  //delete
				if(json.has("is_deleted")){
					if(json.getString("is_deleted").equalsIgnoreCase("true")){
						CustomAlerts.displayCustomAlertDialog(context,context.getResources().getString(R.string.videoafterdelete));
						deleteVideoFromList(position);
					}
				}
				
			}else if(statusBased==1){ //active status
				if(json.has("active")){
					if(json.getString("active").equalsIgnoreCase("true")){
						CustomAlerts.displayCustomAlertDialog(context,context.getResources().getString(R.string.videoafteractive));
						updateActiveValue("true", position);
					}
				}
			}else if(statusBased==0){//deactive
				if(json.has("active")){
					if(json.getString("active").equalsIgnoreCase("false")){
						CustomAlerts.displayCustomAlertDialog(context,context.getResources().getString(R.string.videoafterdeactive));
						updateActiveValue("false", position);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the row from the shared CelebGallery.galleryVideos list by adapter position, so
	 * positions there must match videosList. Nothing is removed when that list is null or empty.
	 */
	private void deleteVideoFromList(int position){
		if(CelebGallery.galleryVideos!=null){
			if(CelebGallery.galleryVideos.size()>0){
				CelebGallery.galleryVideos.remove(position);
				CelebVideos.adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Builds a new bean from the current row with only the active status replaced, stores it at
	 * the same position in CelebGallery.galleryVideos, and refreshes CelebVideos.adapter so the
	 * button label changes on the next bind.
	 */
	private void updateActiveValue(String status,int position){
		if(CelebGallery.galleryVideos!=null){
			if(CelebGallery.galleryVideos.size()>0){
				CelebGalleryVideosBean videobn=new CelebGalleryVideosBean(videosList.get(position).getVideoId(), status,videosList.get(position).getDeleted(), videosList.get(position).getVideothumbnail(),videosList.get(position).getVideoURL(),videosList.get(position).getFullVideoURL());
				CelebGallery.galleryVideos.set(position, videobn);
				CelebVideos.adapter.notifyDataSetChanged();
			}
		}
	}

}

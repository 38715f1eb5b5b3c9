/*
 * Binds a list of celebrities to rows that show a name, an online or offline badge, a favorite
 * star and a logo. Tapping the star opens a confirm dialog. Confirming checks the network and
 * starts a background task that posts to the add or remove endpoint with the celebrity id and the
 * stored login email and token. A successful reply writes the new flag into
 * CommonStaticData.celebrityliststatic and SubscriberHomePage.celeblist, then refreshes
 * SubscriberHomePage.adapter. The callBack field set before each task tells onPostExecute which
 * reply handler to call.
 */
package com.mimenix.subscriberadapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.RoundedTransformation;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscribernaviagtion.SubscriberHomePage;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCelebrityListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;

	ArrayList<SubCelebListDataBean> celeblist = new ArrayList<SubCelebListDataBean>();
	Context context;
	/**
	 * Tells onPostExecute which handler to use: 1 means add, 2 means remove. It starts at 5, which
	 * matches neither branch. Every task started by this adapter shares it, so a finishing task
	 * reads whatever value was set last.
	 */
	int callBack=5;

	public SubCelebrityListAdapter(Context context,ArrayList<SubCelebListDataBean> celebs) {
		mInflater = LayoutInflater.from(context);
		this.celeblist = celebs;
		this.context=context;
	}

	public int getCount() {
		return celeblist.size();
	}

	public Object getItem(int position) {
		return celeblist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.celebritylistitem, null);

			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			// Applies the font only when a row is first inflated; recycled rows keep the font
			// already applied.
			FontHelper.applyFont(context, convertView.findViewById(R.id.layout1), context.getResources().getString(R.string.fonttype));
			holder.celebName = (TextView) convertView.findViewById(R.id.celebName);
			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
			holder.celebStatus=(ImageView) convertView.findViewById(R.id.favIcon);
			holder.onlineStatus=(TextView) convertView.findViewById(R.id.onlineStatusText);
			holder.onlinestatusLogo=(ImageView) convertView.findViewById(R.id.onlineLogoStatus);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the child views.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		holder.celebName.setText(celeblist.get(position).getCelebName());
		holder.onlineStatus.setText(celeblist.get(position).getStatus());
		// The check ignores case, so "Online" also gets the online badge, and any other text, such
		// as "away", gets the offline badge.
		if(celeblist.get(position).getStatus().equalsIgnoreCase("online")){
			holder.onlinestatusLogo.setBackgroundResource(0);
			holder.onlinestatusLogo.setBackgroundResource(R.drawable.onlineprofile);
		}else{
			holder.onlinestatusLogo.setBackgroundResource(0);
			holder.onlinestatusLogo.setBackgroundResource(R.drawable.offlinelist);
		}

		// Only "No", in any case, shows the outline star; "Yes" or any other value shows the
		// filled star.
		if(celeblist.get(position).getIsFavoritie().equalsIgnoreCase("No"))
			holder.celebStatus.setImageResource(R.drawable.ic_action_action_favorite_white);
		else
			holder.celebStatus.setImageResource(R.drawable.ic_action_action_favorite);

		// The listener is set again on every bind so that a recycled row acts on its current
		// position, not on the one it was first built for.
		holder.celebStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayDialog(position);
			}
		});

		// A null logo, or one named "default_avatar.png", gets the bundled default.
		if(celeblist.get(position).getLargecelebLogo()!=null){
			if(!celeblist.get(position).getLargecelebLogo().equalsIgnoreCase("default_avatar.png")){
			// Any URL containing ".gif" anywhere, for example "a.gif?v=2", skips Picasso and shows
			// the bundled default image instead.
			if(celeblist.get(position).getLargecelebLogo().contains(".gif")){
				Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
				holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
			}else{
			// The default image is both the placeholder while loading and the fallback if the load
			// fails; the rounded transform only applies to images that load.
			Picasso.with(context) .load(celeblist.get(position).getLargecelebLogo()) .placeholder(R.drawable.profileboydrawyer) . error(R.drawable.profileboydrawyer) .noFade().transform(new RoundedTransformation()) .into(holder.celebLogo);}
		   }else{
			Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
			holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
		   }
		}else{
			Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
			holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView celebName,onlineStatus;
		ImageView celebLogo,celebStatus,onlinestatusLogo;
	}


	private void displayDialog(final int position) {
		// The prompt wording and the later endpoint are both chosen from the same favorite flag,
		// so the dialog always describes the action that will be sent.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout), context.getResources().getString(R.string.fonttype));
		TextView tv=(TextView)dialog.findViewById(R.id.dialogTitle);
		if(celeblist.get(position).getIsFavoritie().equalsIgnoreCase("No"))
			tv.setText("Do you want to Add this Celebrity to Your favorites");
		else
			tv.setText("Do you want to Remove this Celebrity from Favorites");
		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();
				// The dialog is dismissed before the network check, so with no connection only the
				// network error dialog stays on screen.
				if (Utils.checkisInterNetConnectionAvailable(context)) {
					callAddtofavCeleb(position);
				} else {
					CustomAlerts.displayNetworkErrorDialog(context);
				}
			}
		});
		dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copying the window's current attributes first keeps its other settings, so only the
		// width and height change.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	private void callAddtofavCeleb(int position) {
		// The flag is read again here, not taken from the dialog, and callBack is set before
		// execute so that onPostExecute finds it already set.
		if(celeblist.get(position).getIsFavoritie().equalsIgnoreCase("No")){
			callBack=1;
			new getCelebrityPricingFeature(position).execute("https://service.example/api/v1/subscribers/add_favorite", celeblist.get(position).getCelebID());
		}else{
			callBack=2;
			new getCelebrityPricingFeature(position).execute("https://service.example/api/v1/subscribers/remove_favorite", celeblist.get(position).getCelebID());
		}
	}

	/**
	 * Expects two parameters, the endpoint URL first and the celebrity id second; the row position
	 * is kept so the reply can be applied to the same item.
	 */
	private class getCelebrityPricingFeature extends AsyncTask<String,String,String> {
		ProgressDialog dialog;
		int position;
		public getCelebrityPricingFeature(int position) {
			this.position=position;
		}

		protected void onPreExecute(){
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the loading dialog is visible for
			// the whole request.
			dialog = Utils.showLoadingDialog(context);
		}


		@Override
		protected String doInBackground(String... params) {
			String response=null;
			UserLoginDetailsBean userLoginData=SharedPreferencesData.getloginObjectData(context);
			// With no stored login the request is skipped and null is returned, which
			// onPostExecute reports as a server error.
			if(userLoginData!=null){
				// The id goes into the query string, for example an endpoint ending in
				// add_favorite and id 42 give a URL ending in add_favorite?id=42.
				String	myUrl= Uri.parse(params[0])
						.buildUpon()
						.appendQueryParameter("id", params[1])
						.build().toString();
				response= HttpPostConnection.httpPostQueryParamService(myUrl, userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading dialog is closed before any reply handling, so alerts and toasts from
			// the handlers are not hidden behind it.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}

			if(result!=null){
				if(callBack==1){
					handleAddFavoriteResponse(result,position);
				}else if(callBack==2){
					handleRemoveFavoriteResponse(result,position);
				}
			}else{
				// A null result, whether from a missing login or no reply from the connection,
				// shows the server-error message through displayDialogFinishActivity.
				CustomAlerts.displayDialogFinishActivity(context, context.getResources().getString(R.string.servererror));
			}
		}
	}

	private void handleAddFavoriteResponse(String response,int position) {
		try {
			JSONObject json = new JSONObject(response);
			// Only "success" equal to "1" updates the flag. Any other reply changes nothing and
			// shows no message. A reply that can't be read shows the server error.
			if (json.has("success") && (json.getString("success").equalsIgnoreCase("1"))) {
				Utils.displayToastMessage(context, "" + json.getString("message"));
				updateSelectedListItem("Yes",position);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.servererror));
		}
	}

	/**
	 * Mirrors the add handler but writes "No"; a reply without "success" equal to "1" changes
	 * nothing and shows nothing.
	 */
	private void handleRemoveFavoriteResponse(String response,int position) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("success") && (json.getString("success").equalsIgnoreCase("1"))) {
				Utils.displayToastMessage(context, ""+json.getString("message"));
				updateSelectedListItem("No",position);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.servererror));
		}
	}

	/**
	 * Updates the shared static list first, then every item in SubscriberHomePage.celeblist whose
	 * id matches, ignoring case; notifyDataSetChanged runs once per match.
	 */
	private void updateSelectedListItem(String value, int position) {
		updateCommonStaticData(position,value);
		if(SubscriberHomePage.celeblist!=null && SubscriberHomePage.celeblist.size()>0){
			for(int i=0;i<SubscriberHomePage.celeblist.size();i++){
				if(celeblist.get(position).getCelebID().equalsIgnoreCase(SubscriberHomePage.celeblist.get(i).getCelebID())){
					// The replacement copies every field of this adapter's item and changes only
					// the favorite flag to the new value.
					SubCelebListDataBean newlist=new SubCelebListDataBean(celeblist.get(position).getCelebID(),celeblist.get(position).getCelebName(),celeblist.get(position).getStatus(),value,celeblist.get(position).getActive(),celeblist.get(position).getOriginalcelebLogo(),celeblist.get(position).getLargecelebLogo(),celeblist.get(position).getMediumcelebLogo(),celeblist.get(position).getThumbcelebLogo());
					SubscriberHomePage.celeblist.set(i,newlist);
					SubscriberHomePage.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void updateCommonStaticData(int position, String value) {

		// The loop walks a copy of the list, but each index it finds is written straight into
		// CommonStaticData.celebrityliststatic, so the two must hold their items in the same
		// order.
		ArrayList<SubCelebListDataBean> celebListAll=new ArrayList<SubCelebListDataBean>();
		celebListAll.addAll(CommonStaticData.getCelebrityListStaticData());
		for(int i=0;i<celebListAll.size();i++){
			if(celeblist.get(position).getCelebID().equalsIgnoreCase(celebListAll.get(i).getCelebID())){
				SubCelebListDataBean newList=new SubCelebListDataBean(celeblist.get(position).getCelebID(),celeblist.get(position).getCelebName(),celeblist.get(position).getStatus(),value,celeblist.get(position).getActive(),celeblist.get(position).getOriginalcelebLogo(),celeblist.get(position).getLargecelebLogo(),celeblist.get(position).getMediumcelebLogo(),celeblist.get(position).getThumbcelebLogo());
				CommonStaticData.celebrityliststatic.set(i, newList);
			}
		}
	}
}

/*
 * Shows celebrity beans as list rows (name, online status, favorite icon, avatar) and lets the
 * user add or remove each as a favorite. Tapping the heart opens a confirmation dialog, and its
 * first button calls callAddtofavCeleb when a connection is available. callAddtofavCeleb picks the
 * add or remove endpoint from the bean's isFavoritie value, records that choice in callBack, and
 * starts the background task. When the task finishes, onPostExecute uses callBack to pick the
 * handler. On a success of "1", the handler rewrites the matching entries in
 * CommonStaticData.celebrityliststatic with the flipped flag and calls
 * SubscriberFavourities.updateFavList.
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
import com.mimenix.subscribernaviagtion.SubscriberFavourities;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCelebFavListAdapter extends BaseAdapter {

	Context context;
	ArrayList<SubCelebListDataBean> celeblist = new ArrayList<SubCelebListDataBean>();

	private final LayoutInflater mInflater;
	/**
	 * 1 marks a pending add and 2 a pending remove; the starting value 5 matches neither branch in
	 * onPostExecute. The field is read only when a response arrives, so it holds whatever the most
	 * recent callAddtofavCeleb call set.
	 */
	int callBack = 5;

	public SubCelebFavListAdapter(Context context,
			ArrayList<SubCelebListDataBean> celebs) {
		this.mInflater = LayoutInflater.from(context);
		// The caller's list is kept as given; getCount and getView read it directly on every call.
		this.celeblist = celebs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return celeblist.size();
	}

	@Override
	public Object getItem(int position) {
		return celeblist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when none is recycled; the holder stored with setTag lets
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.celebritylistitem, null);
			holder = new ViewHolder();

			FontHelper.applyFont(context, convertView.findViewById(R.id.layout1), context.getResources().getString(R.string.fonttype));

			holder.celebName = (TextView) convertView.findViewById(R.id.celebName);
			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);

			holder.celebStatus = (ImageView) convertView.findViewById(R.id.favIcon);

			holder.onlineStatus = (TextView) convertView.findViewById(R.id.onlineStatusText);
			holder.onlinestatusLogo = (ImageView) convertView.findViewById(R.id.onlineLogoStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.celebName.setText(celeblist.get(position).getCelebName());

		holder.onlineStatus.setText(celeblist.get(position).getStatus());

		// Any status other than "online", in any letter case, gets the offline drawable.
		if (celeblist.get(position).getStatus().equalsIgnoreCase("online")) {
			holder.onlinestatusLogo.setBackgroundResource(0);
			holder.onlinestatusLogo.setBackgroundResource(R.drawable.onlineprofile);
		} else {
			holder.onlinestatusLogo.setBackgroundResource(0);
			holder.onlinestatusLogo.setBackgroundResource(R.drawable.offlinelist);
		}

		// Only "No", in any case, counts as not a favorite; every other value shows the filled
		// heart, and the dialog then offers removal.
		if (celeblist.get(position).getIsFavoritie().equalsIgnoreCase("No")) {
			holder.celebStatus.setImageResource(R.drawable.ic_action_action_favorite_white);
		} else {
			holder.celebStatus.setImageResource(R.drawable.ic_action_action_favorite);
		}

		// The listener is set again on every bind, so a recycled row acts on its current position
		// rather than the one it was first built for.
		holder.celebStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayDialog(position);
			}
		});

		// The literal default avatar file name means no custom picture, so a bundled drawable is
		// decoded and passed through Utils.displayBitmapImage instead of being loaded by Picasso.
		if (!celeblist.get(position).getLargecelebLogo().equalsIgnoreCase("default_avatar.png")) {
			Picasso.with(context).load(celeblist.get(position).getLargecelebLogo()).placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation()).into(holder.celebLogo);
		} else {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
			holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bm));
		}
		return convertView;
	}

	static class ViewHolder {

		TextView celebName;
		TextView onlineStatus;
		ImageView celebLogo;

		ImageView celebStatus;

		ImageView onlinestatusLogo;

	}

	/**
	 * The prompt uses the same isFavoritie test as callAddtofavCeleb, so the text always matches
	 * the request that will be sent. The dialog closes before the connectivity check, and with no
	 * connection only the network error dialog appears and nothing is sent.
	 */
	private void displayDialog(final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout), context.getResources().getString(R.string.fonttype));

		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		if (celeblist.get(position).getIsFavoritie().equalsIgnoreCase("No")) {
			tv.setText("Do you want to Add this Celebrity to Your favorites");
		} else {
			tv.setText("Do you want to Remove this Celebrity from Favorites");
		}

		final View button1 = dialog.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkisInterNetConnectionAvailable(context)) {
					callAddtofavCeleb(position);
				} else {
					CustomAlerts.displayNetworkErrorDialog(context);
				}

			}

		});

		final View button2 = dialog.findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		// The window's current attributes are copied first so that only width and height change:
		// full width, height fitted to content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Posts to the URL in params[0] with the celebrity id from params[1] as the "id" query
	 * parameter, showing a loading dialog until the result arrives; position is kept so the
	 * response handler knows which row to update.
	 */
	private class getCelebrityPricingFeature extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		int position;

		public getCelebrityPricingFeature(int position) {
			this.position = position;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = null;
			String response = null;
			// Without saved login data no request is made and null is returned, which
			// onPostExecute reports as a server error.
			UserLoginDetailsBean userLoginData = SharedPreferencesData.getloginObjectData(context);
			if (userLoginData != null) {
				// For example, params {url, "42"} produce url?id=42.
				Uri serverUri = Uri.parse(params[0]).buildUpon().appendQueryParameter("id", params[1]).build();
				serverurl = serverUri.toString();
				response = HttpPostConnection.httpPostQueryParamService(serverurl, userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null result, whether from a missing login or a failed call, shows the server error
			// string through CustomAlerts.displayDialogFinishActivity.
			if (result != null) {
				if (callBack == 1) {
					handleAddFavoriteResponse(result, position);
				} else if (callBack == 2) {
					handleRemoveFavoriteResponse(result, position);
				}

			} else {
				CustomAlerts.displayDialogFinishActivity(context, context.getResources().getString(R.string.servererror));
			}
		}

	}

	// Calling the API for adding to or removing from favorites.
	private void callAddtofavCeleb(final int position) {
		// callBack is set before execute so onPostExecute can tell which handler applies to this
		// response.
		if (celeblist.get(position).getIsFavoritie().equalsIgnoreCase("No")) {
			callBack = 1;
			new getCelebrityPricingFeature(position).execute(new String[] { "https://api.fanstar.example/api/v1/subscribers/add_favorite", celeblist.get(position).getCelebID() });
		} else {
			callBack = 2;
			new getCelebrityPricingFeature(position).execute(new String[] { "https://api.fanstar.example/api/v1/subscribers/remove_favorite", celeblist.get(position).getCelebID() });
		}
	}

	// After clicking the Add to favorites button.
	private void handleAddFavoriteResponse(String response, int position) {
		// Only a "success" value of "1" shows the server's message and updates the list; any other
		// value or a missing key shows nothing, and malformed JSON only prints a stack trace.
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("success")) {
				if (json.getString("success").equalsIgnoreCase("1")) {
					Utils.displayToastMessage(context, "" + json.getString("message"));
					updateSelectedListItem("Yes", position);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// After clicking the Remove from favorites button
	private void handleRemoveFavoriteResponse(String response, int position) {
		// Mirrors the add handler but writes "No" as the new favorite value.
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("success")) {
				if (json.getString("success").equalsIgnoreCase("1")) {
					Utils.displayToastMessage(context, "" + json.getString("message"));
					updateSelectedListItem("No", position);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// update the list selected item.
	private void updateSelectedListItem(String value, int position) {
		// Each entry of the shared static list whose celebId equals this row's id, ignoring case,
		// is replaced by a new bean that copies every field except the favorite flag, which
		// becomes value. This adapter's own celeblist item is not changed here, and updateFavList
		// runs after the loop even when nothing matched.
		for (int i = 0; i < CommonStaticData.celebrityliststatic.size(); i++) {
			if (celeblist.get(position).getCelebID().equalsIgnoreCase(CommonStaticData.celebrityliststatic.get(i).getCelebID())) {
				SubCelebListDataBean list = new SubCelebListDataBean(celeblist.get(position).getCelebID(), celeblist.get(position).getCelebName(), celeblist.get(position).getStatus(), value,
						celeblist.get(position).getActive(), celeblist.get(position).getOriginalcelebLogo(), celeblist.get(position).getLargecelebLogo(), celeblist.get(position).getMediumcelebLogo(),
						celeblist.get(position).getThumbcelebLogo());
				CommonStaticData.celebrityliststatic.set(i, list);
			}
		}
		SubscriberFavourities.updateFavList();
	}
}

/*
 * Shows celebrity search results, each row with name, online status text and icon, favorite heart
 * and avatar, and lets the user toggle a celebrity's favorite state by tapping the heart. A tap
 * opens a confirmation dialog; confirming while connected runs getCelebrityPricingFeature, which
 * posts to the add or remove favorite endpoint with the saved login email and token. On a response
 * whose success is "1", the new favorite value is written into
 * CommonStaticData.advSearchCelebListsData and CommonStaticData.celebrityliststatic and the
 * fragment's adapter is refreshed. The callBack field carries which request was started through to
 * onPostExecute.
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
import com.mimenix.subscribernaviagtion.SearchCelebritiesFragment;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsCelebListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that same list
	 * rather than a copy.
	 */
	ArrayList<SubCelebListDataBean> celebSearchResultsList = new ArrayList<SubCelebListDataBean>();
	private final LayoutInflater mInflater;

	Context context;
	/**
	 * 1 means add and 2 means remove; callAddtofavCeleb sets it just before starting a task, and
	 * onPostExecute reads it to pick the response handler. The starting 5 matches neither branch.
	 */
	int callBack = 5;

	public SearchResultsCelebListAdapter(Context context, ArrayList<SubCelebListDataBean> celebs) {

		mInflater = LayoutInflater.from(context);
		this.celebSearchResultsList = celebs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return celebSearchResultsList.size();
	}

	@Override
	public Object getItem(int position) {
		return celebSearchResultsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated and given its font only once; a recycled view brings its ViewHolder
		// back through the tag, so the findViewById lookups are skipped.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.celebritylistitem, null);
			holder = new ViewHolder();

			FontHelper.applyFont(context, convertView.findViewById(R.id.layout1),
					context.getResources().getString(R.string.fonttype));
			holder.celebName = (TextView) convertView.findViewById(R.id.celebName);
			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
			holder.celebStatus = (ImageView) convertView.findViewById(R.id.favIcon);
			holder.onlineStatus = (TextView) convertView.findViewById(R.id.onlineStatusText);
			holder.onlinestatusLogo = (ImageView) convertView.findViewById(R.id.onlineLogoStatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.celebName.setText(celebSearchResultsList.get(position).getCelebName());
		holder.onlineStatus.setText(celebSearchResultsList.get(position).getStatus());

		// The status test ignores case, so "online" or "ONLINE" shows the online icon and any
		// other text shows the offline one.
		if (celebSearchResultsList.get(position).getStatus().equalsIgnoreCase("online")) {
			holder.onlinestatusLogo.setBackgroundResource(0);
			holder.onlinestatusLogo.setBackgroundResource(R.drawable.onlineprofile);
		} else {
			holder.onlinestatusLogo.setBackgroundResource(0);
			holder.onlinestatusLogo.setBackgroundResource(R.drawable.offlinelist);
		}

		// Only "No", in any case, draws the _white heart; any other value, including the "Yes"
		// written after a successful add, draws the plain heart.
		if (celebSearchResultsList.get(position).getIsFavoritie().equalsIgnoreCase("No")) {
			holder.celebStatus.setImageResource(R.drawable.ic_action_action_favorite_white);
		} else {
			holder.celebStatus.setImageResource(R.drawable.ic_action_action_favorite);
		}

		// The listener is set again on every bind, so a recycled row acts on its current position
		// and not on the one it was first created for.
		holder.celebStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				displayDialog(position);

			}
		});

		// The literal "default_avatar.png" means no own picture: such rows show the bundled
		// profileboydrawyer drawable through Utils.displayBitmapImage, while the others load the
		// large logo with Picasso and RoundedTransformation, with the same drawable as
		// placeholder.
		if (!celebSearchResultsList.get(position).getLargecelebLogo().equalsIgnoreCase("default_avatar.png")) {
			Picasso.with(context).load(celebSearchResultsList.get(position).getLargecelebLogo())
					.placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation())
					.into(holder.celebLogo);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
			holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
		}

		return convertView;
	}

	// display a dialog to show addtofav or remove
	private void displayDialog(final int position) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);

		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout),
				context.getResources().getString(R.string.fonttype));

		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		// Uses the same "No" test as the heart icon, so the question offers add or remove to match
		// what the row shows.
		if (celebSearchResultsList.get(position).getIsFavoritie().equalsIgnoreCase("No")) {
			tv.setText("Do you want to Add this Celebrity to Your favorites");
		} else {
			tv.setText("Do you want to Remove this Celebrity from Favorites");
		}

		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog closes either way; without a connection no request starts and the
				// network error dialog appears instead.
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
				dialog.dismiss();

			}
		});

		// Copying the current window attributes first keeps the dialog's other window settings
		// when setAttributes applies the new size.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();

	}

	// adds the celebrity to favorites or removes it, depending on its current state
	private void callAddtofavCeleb(int position) {
		// The current favorite value picks the endpoint and callBack: "No" gives add_favorite and
		// 1, anything else gives remove_favorite and 2. Both calls pass the URL as params[0] and
		// the celebrity id as params[1].
		if (celebSearchResultsList.get(position).getIsFavoritie().equalsIgnoreCase("No")) {
			callBack = 1;
			new getCelebrityPricingFeature(position).execute(new String[] {
					"https://backend.example/api/v1/subscribers/add_favorite",
					celebSearchResultsList.get(position).getCelebID() });
		} else {
			callBack = 2;
			new getCelebrityPricingFeature(position).execute(new String[] {
					"https://backend.example/api/v1/subscribers/remove_favorite",
					celebSearchResultsList.get(position).getCelebID() });
		}
	}

	// calling a task to connect to server through webservice
	private class getCelebrityPricingFeature extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		int position;

		/**
		 * Keeps the row position so the response updates that row's entry in the lists.
		 */
		public getCelebrityPricingFeature(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			UserLoginDetailsBean userLoginData = SharedPreferencesData.getloginObjectData(context);
			// With no saved login the result stays null, which onPostExecute treats as a server
			// error.
			if (userLoginData != null) {
				// For celebrity id 42 this builds the endpoint URL with "?id=42" appended;
				// Uri.Builder encodes the value, and the id travels as a query parameter.
				Uri uri = Uri.parse(params[0]).buildUpon().appendQueryParameter("id", params[1]).build();
				String serverUrl = uri.toString();
				result = HttpPostConnection.httpPostQueryParamService(serverUrl, userLoginData.getEmail(),
						userLoginData.getUserToken());

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading dialog shown in onPreExecute is closed before any result is handled,
			// success or not.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result, whether from missing login data or from no server response, shows
			// R.string.servererror through displayDialogFinishActivity.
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

	// handling response if successfully added to favorites
	private void handleAddFavoriteResponse(String response, int position) {
		try {

			JSONObject json = new JSONObject(response);
			// Only "success" equal to "1", compared as text in any case, shows the server's
			// message and changes the lists; any other answer changes nothing, and malformed JSON
			// is only logged.
			if (json.has("success") && json.getString("success").equalsIgnoreCase("1")) {
				Utils.displayToastMessage(context, "" + json.getString("message"));
				updateSelectedListItem("Yes", position);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// handling response if successfully removed from favorites
	private void handleRemoveFavoriteResponse(String response, int position) {
		try {

			JSONObject json = new JSONObject(response);
			// Same rule as the add handler; on success the row's value becomes "No".
			if (json.has("success") && json.getString("success").equalsIgnoreCase("1")) {
				Utils.displayToastMessage(context, "" + json.getString("message"));
				updateSelectedListItem("No", position);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// updating the favorite state of the celebrity in the static celebrity list
	private void updateSelectedListItem(String value, int position) {

		// The advanced search list is updated first; then every entry of celebrityliststatic whose
		// celebrity id matches this row's, ignoring case, is replaced.
		updateAdvancedSearchResults(value, position);

		for (int i = 0; i < CommonStaticData.celebrityliststatic.size(); i++) {
			if (celebSearchResultsList.get(position).getCelebID()
					.equalsIgnoreCase(CommonStaticData.celebrityliststatic.get(i).getCelebID())) {
				// A new bean is built that copies every field of the row except the favorite flag,
				// which becomes value.
				SubCelebListDataBean list = new SubCelebListDataBean(celebSearchResultsList.get(position).getCelebID(),
						celebSearchResultsList.get(position).getCelebName(),
						celebSearchResultsList.get(position).getStatus(), value,
						celebSearchResultsList.get(position).getActive(),
						celebSearchResultsList.get(position).getOriginalcelebLogo(),
						celebSearchResultsList.get(position).getLargecelebLogo(),
						celebSearchResultsList.get(position).getMediumcelebLogo(),
						celebSearchResultsList.get(position).getThumbcelebLogo());
				CommonStaticData.celebrityliststatic.set(i, list);
			}

		}
	}

	// updating the favorite state of the celebrity in the advanced search results
	private void updateAdvancedSearchResults(String value, int position) {

		SubCelebListDataBean list = new SubCelebListDataBean(celebSearchResultsList.get(position).getCelebID(),
				celebSearchResultsList.get(position).getCelebName(), celebSearchResultsList.get(position).getStatus(),
				value, celebSearchResultsList.get(position).getActive(),
				celebSearchResultsList.get(position).getOriginalcelebLogo(),
				celebSearchResultsList.get(position).getLargecelebLogo(),
				celebSearchResultsList.get(position).getMediumcelebLogo(),
				celebSearchResultsList.get(position).getThumbcelebLogo());

		// The entry is replaced only when advSearchCelebListsData is non-null and non-empty, and
		// at this adapter's position, so both lists must keep the same order.
		if (CommonStaticData.advSearchCelebListsData != null && CommonStaticData.advSearchCelebListsData.size() > 0) {

			CommonStaticData.advSearchCelebListsData.set(position, list);
			// notifyDataSetChanged redraws the fragment's static adapter before
			// updateSearchResultsAdapter is called on the fragment.
			SearchCelebritiesFragment.adapter.notifyDataSetChanged();
			SearchCelebritiesFragment.updateSearchResultsAdapter();

		}

	}

	/**
	 * Caches the row views found by layout id; celebStatus is the favorite heart at R.id.favIcon
	 * and onlinestatusLogo is the online status icon.
	 */
	static class ViewHolder {
		ImageView celebLogo;
		TextView celebName;
		ImageView celebStatus;

		TextView onlineStatus;
		ImageView onlinestatusLogo;
	}

}

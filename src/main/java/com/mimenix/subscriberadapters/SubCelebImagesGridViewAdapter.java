/*
 * Shows a grid of a celebrity's images, each with a buy button. getView loads the picture through
 * ImageLoader and scans SubscriberDashboard.celebrityPricingList for the "Image" price, storing it
 * in fields shared by all rows. The buy button either warns that the image is already purchased or
 * opens a confirmation that states the price. Confirming runs downloadImage, which GETs the image
 * for the selected celebrity. On success, handleData marks the image purchased in
 * SubscriberCelebImagesList.imagesList and refreshes that screen's adapter.
 */
package com.mimenix.subscriberadapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubCelebImagesListBean;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberdashboard.SubscriberCelebImagesList;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the custom adapter which is used to display the Celebrities Images.
 */
public class SubCelebImagesGridViewAdapter extends BaseAdapter {

	Context context;
	ArrayList<SubCelebImagesListBean> celebImagesList = new ArrayList<SubCelebImagesListBean>();
	
	public ImageLoader imageLoader;
	private final LayoutInflater mInflater;

	/**
	 * Filled from the pricing list during getView and shared by every row; until then they are
	 * null, and string concatenation prints them as "null" in the prompt.
	 */
	String quantity, credits;

	public SubCelebImagesGridViewAdapter(Context context, ArrayList<SubCelebImagesListBean> images) {
		this.mInflater = LayoutInflater.from(context);
		this.celebImagesList = images;
		this.context = context; 
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return celebImagesList.size();
	}

	@Override
	public Object getItem(int position) {
		return celebImagesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.subimgaeviewitem, null);
			holder = new ViewHolder();

			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
			holder.buyImage = (Button) convertView.findViewById(R.id.button1);

			FontHelper.applyFont(context, convertView.findViewById(R.id.celebgalleryimagesit), context.getResources().getString(R.string.fonttype));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The frame and scale type are reapplied on every bind; images_icon is passed to
		// DisplayImage as the placeholder.
		holder.celebLogo.setBackgroundResource(R.drawable.thumbnail_frame);
		holder.celebLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.DisplayImage(celebImagesList.get(position).getImageUrl(), holder.celebLogo, R.drawable.images_icon);

		// If several pricing entries have the feature "Image", the last one wins; if the list is
		// null, the fields keep their earlier values.
		if (SubscriberDashboard.celebrityPricingList != null) {
			for (int i = 0; i < SubscriberDashboard.celebrityPricingList.size(); i++) {
				if (SubscriberDashboard.celebrityPricingList.get(i).getFeature().equalsIgnoreCase("Image")) {
					quantity = SubscriberDashboard.celebrityPricingList.get(i).getQuantity();
					credits = SubscriberDashboard.celebrityPricingList.get(i).getCredits();
				}
			}

		}

		holder.buyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "true", in any case, counts as purchased. For an unpurchased image with
				// credits "5" and quantity "1", the prompt reads "5 Credit(s) are deducted for 1
				// Image of this Celebrity, Do you wish to buy the Image ?".
				if (celebImagesList.get(position).getPurchased().equalsIgnoreCase("true")) {
					CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.imgalreadydownload));
				} else {
					String value = "" + credits + " Credit(s) are deducted for " + quantity + " Image of this Celebrity, Do you wish to buy the Image ?";
					displayDialog(value, position);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView celebLogo;
		Button buyImage;
	}

	// display the Dialog.
	private void displayDialog(String contentstring, final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		// Touches outside the dialog do not close it, so the user must answer with one of its
		// buttons; button2 closes it without sending a request.
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout), context.getResources().getString(R.string.fonttype));

		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(contentstring);

		final View button1 = dialog.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The image id becomes params[0] of the task, and position is kept so the matching
				// entry can be marked purchased afterwards.
				new downloadImage(position).execute(new String[] { celebImagesList.get(position).getImageId() });
			}

		});

		final View button2 = dialog.findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();

	}

	// Background async task which is used to get the data from the server,
	private class downloadImage extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		int position;

		public downloadImage(int position) {
			this.position = position;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			SubCelebListDataBean subSelectedList = SharedPreferencesData.getSelectedCelebObjectData(context);
			if (subSelectedList!=null) {
				// The path has the form celebrities/<celebId>/images/<imageId>, using the
				// celebrity saved in preferences rather than any field of this adapter.
				String serverurl = "https://api.fanstar.example/api/v1/celebrities/" + subSelectedList.getCelebID() + "/images/" + params[0];
				UserLoginDetailsBean userLoginData = SharedPreferencesData.getloginObjectData(context);
				if (userLoginData != null) {
					response = HttpPostConnection.httpNormalGetMethodCall(serverurl, userLoginData.getEmail(), userLoginData.getUserToken());
				}
			}
			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				handleData(result, position);
			} else {
				CustomAlerts.displayDialogFinishActivity(context, context.getResources().getString(R.string.servererror));
			}
		}

	}

	// Parsing of data after getting it from server.
	private void handleData(String result, int position) {
		// A success of "1" confirms and updates the list. Any other success value shows the
		// server's "error" text if present, or the videodownfail string otherwise. A response with
		// no "success" key shows nothing, and malformed JSON only prints a stack trace.
		JSONObject json = null;
		String success = "";
		try {
			json = new JSONObject(result);
			if (json.has("success")) {
				success = json.getString("success");
				if (success.equalsIgnoreCase("1")) {
					CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.afterimgdown));
					updateImagesList(position);
				} else if (json.has("error")) {
					String error = json.getString("error");
					CustomAlerts.displayCustomAlertDialog(context, error);
				}else {
					CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.videodownfail));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	// Update the imagesList.
	private void updateImagesList(int position) {
		// The new bean copies id, price and URL and sets purchased to "true". It is written at the
		// same position in the static SubscriberCelebImagesList.imagesList, so that list must be
		// in the same order as celebImagesList. Notifying that static adapter then redraws the
		// grid.
		SubCelebImagesListBean list = new SubCelebImagesListBean(celebImagesList.get(position).getImageId(), celebImagesList.get(position).getImageprice(), "true", celebImagesList.get(position).getImageUrl()); 
		SubscriberCelebImagesList.imagesList.set(position, list);
		SubscriberCelebImagesList.adapter.notifyDataSetChanged(); 
	}

	 
}

/*
 * Lists per-day earnings rows, each with its date, a formatted total and a history button. The
 * button builds a detailed-usage URL for that row's date and, if a connection is available, starts
 * a background GET sent with the stored login email and token. A non-null reply is broadcast
 * inside this app's package under the action start.fragment.creditearninghistorydetaildata, with
 * the raw reply text in the responsedata extra. A null reply shows the server error.
 */
package com.mimenix.celebadapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.CelebEarningsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class CelebEarningsAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView date;
		TextView amount;
		Button history;
	}

	/**
	 * Replaced in the constructor by the caller's list reference, not a copy.
	 */
	ArrayList<CelebEarningsBean> earningList = new ArrayList<CelebEarningsBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader;

	public CelebEarningsAdapter(Context context,
			ArrayList<CelebEarningsBean> results) {
		mInflater = LayoutInflater.from(context);
		earningList = results;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return earningList.size();
	}

	@Override
	public Object getItem(int position) {
		return earningList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the view lookups happen only for new rows. A recycled row supplies its
		// holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.celebearninglistitem, null);
			holder = new ViewHolder();
			FontHelper.applyFont(context, convertView
					.findViewById(R.id.celebearningsitem), context.getResources()
					.getString(R.string.fonttype));
			holder.date = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.amount = (TextView) convertView.findViewById(R.id.textView2);
			holder.history = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.date
				.setText("Date: "
						+ earningList.get(position)
								.getDateandtime());
		
		// The server may send the text "null" (any case) for a missing total. In that case the
		// amount text is cleared, so a recycled row shows no other row's total.
		if(!earningList.get(position).getTotalamountearned().equalsIgnoreCase("null"))
		{
			// Any total other than "null" must parse as a number: "2500" shows "Total Earned: Rs
			// 2500.00".
			double amount = Double.parseDouble(earningList.get(position)
				.getTotalamountearned());
		holder.amount.setText("Total Earned: Rs "
				+ String.format("%.2f",amount));
		}
		else
		{
			holder.amount.setText("");
		}
		// Set again on each bind, so a recycled row's button uses the position and date it
		// currently shows.
		holder.history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri.Builder builder = Uri.parse(
						"https://celeb-api.example/api/v1/celebrities/usage_history_per_day_detailed")
						.buildUpon();
				// The row's date string goes in unchanged as the date query parameter, and
				// Uri.Builder encodes it.
				builder.appendQueryParameter("date", earningList.get(position)
						.getDateandtime());
				
				String urlStr = builder.build().toString();
				if (Utils.checkisInterNetConnectionAvailable(context)) {
					new detailCreditsHostory().execute(urlStr);
				} else {
					CustomAlerts.displayNetworkErrorDialog(context);
				}
			}
		});

		return convertView;
	}

	/**
	 * Fetches the detailed history off the UI thread. It dismisses the progress dialog from
	 * onPreExecute before acting on the reply.
	 */
	private class detailCreditsHostory extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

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
			// With no saved login, no request is sent and the null reply leads to the server-error
			// dialog.
			if (userdata != null) {
				responseStr = HttpPostConnection.httpNormalGetMethodCall(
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

				// The first broadcast carries the reply as "responsedata" and also reaches stopped
				// packages. It is limited to this app's package.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				intent.setAction("start.fragment.creditearninghistorydetaildata");
				intent.setPackage(context.getPackageName());
				intent.putExtra("responsedata", result);

				context.sendBroadcast(intent);
				// A second broadcast on the same action, also limited to this package, carries no
				// extras, so a receiver reading responsedata gets nothing from this one.
				Intent refreshIntent = new Intent(
						"start.fragment.creditearninghistorydetaildata");
				refreshIntent.setPackage(context.getPackageName());
				context.sendBroadcast(refreshIntent);
			} else {
				CustomAlerts.displayDialogFinishActivity(context, context
						.getString(R.string.servererror));
			}

		}

	}

}

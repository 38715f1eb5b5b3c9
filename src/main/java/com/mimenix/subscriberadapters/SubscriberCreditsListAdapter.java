/*
 * Backs a list of subscriber credit-history rows, showing each row's date, credits spent and
 * available credits from a SubCreditsHistoryBean. Each row's history button builds a per-day usage
 * URL from that row's date and hands it to an AsyncTask. The task shows a loading dialog and
 * fetches the URL off the main thread with the stored login email and token. Back on the main
 * thread it either broadcasts the response to this app's package or shows a server-error dialog.
 */
package com.mimenix.subscriberadapters;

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
import com.mimenix.modeldata.SubCreditsHistoryBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class SubscriberCreditsListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	/**
	 * The empty initial list is replaced by the constructor's list, so the adapter reads the
	 * caller's list directly; data must not be null or getCount throws.
	 */
	ArrayList<SubCreditsHistoryBean> creditsHistory = new ArrayList<SubCreditsHistoryBean>();

	public ImageLoader imageLoader;
	Context context;

	public SubscriberCreditsListAdapter(Context context,
			ArrayList<SubCreditsHistoryBean> data) {
		mInflater = LayoutInflater.from(context);
		this.creditsHistory = data;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return creditsHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return creditsHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when no recycled view is offered, and the holder is cached in
		// the tag so the lookups run once per view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.celebearninglistitem, null);
			holder = new ViewHolder();
			// The font is applied only at inflation, and recycled rows keep it.
			FontHelper.applyFont(context, convertView.findViewById(R.id.celebearningsitem),
					context.getResources().getString(R.string.fonttype));

			holder.date = (TextView) convertView.findViewById(R.id.textView1);
			holder.creditsspent = (TextView) convertView.findViewById(R.id.textView2);
			holder.availablecredits = (TextView) convertView.findViewById(R.id.textView3);
			holder.history = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.date.setText("Date: "+creditsHistory.get(position).getDateandtime());
		holder.creditsspent.setText("Credits Spent: "+creditsHistory.get(position).getCreditsspent());
		holder.availablecredits.setText("Available Credits: "+creditsHistory.get(position).getAvailablecredits());
		holder.availablecredits.setVisibility(View.VISIBLE);
		
		// The listener is reset on every bind so a recycled row uses the date of the position it
		// now shows, not the one it was first built for.
		holder.history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String celebStrRequest="https://api.service.example/api/v1/subscribers/usage_history_per_day";
				
				// appendQueryParameter percent-encodes the date, so spaces or colons in the value
				// are escaped in the query.
				String formattedurl = Uri.parse(celebStrRequest).buildUpon()
						 .appendQueryParameter("date",creditsHistory.get(position).getDateandtime()).build().toString();
				 
				// An AsyncTask runs only once, so each click needs a new instance.
				new detailCreditsHostory().execute(formattedurl);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView creditsspent,availablecredits;
		Button history;
	}

	private class detailCreditsHostory extends
			AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		    dialog = Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {

			// If no login data is stored, the task returns null and onPostExecute takes the
			// server-error path, as it does for a null result from the call.
			UserLoginDetailsBean userLoginData = SharedPreferencesData
					.getloginObjectData(context);
			if (userLoginData != null) {
				return HttpPostConnection
						.httpNormalGetMethodCall(params[0],
								userLoginData.getEmail(),
								userLoginData.getUserToken());
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// This guards against a dialog that was never created or has already been dismissed.
			if((dialog!=null)&&(dialog.isShowing())) {
				dialog.dismiss();
			}
			
			if(result!=null)
			{
			
				Intent intent=new Intent();
			
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				intent.setAction("start.fragment.subcreditshistorydetail");
				// Setting the package limits this broadcast, which carries the response as
				// "responsedata", to receivers in this app.
				intent.setPackage(context.getPackageName());
				intent.putExtra("responsedata", result);
				context.sendBroadcast(intent);
				// This second broadcast uses the same action but has no extras and no package, so
				// a matching receiver also gets a copy without "responsedata".
				context.sendBroadcast(new Intent("start.fragment.subcreditshistorydetail"));
			
			}
			else
			{
				CustomAlerts.displayDialogFinishActivity(context, context.getResources().getString(R.string.servererror));
			}
			
		}
	}
}

/*
 * Binds a list of earning detail entries to rows that show date, feature, quantity and total
 * earned. Inflated rows are reused through a view holder kept in each row's tag, and the layout's
 * celebrity-name field is hidden on every row.
 */
package com.mimenix.celebadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.CelebEarningDetailBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class CelebEarningDetailAdapter extends BaseAdapter {
	
	static class ViewHolder {
		TextView date;
		TextView celebrityName;
		TextView feature;
		TextView timeorqty;
		TextView creditsspent;
	}
	
	/**
	 * Replaced in the constructor by the caller's list reference, so the adapter reads that list
	 * directly.
	 */
	ArrayList<CelebEarningDetailBean> creditsHistory = new ArrayList<CelebEarningDetailBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader;

	public CelebEarningDetailAdapter(Context context,
			ArrayList<CelebEarningDetailBean> results) {
		mInflater = LayoutInflater.from(context);
		creditsHistory = results;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.subcreditshistorydetail, null);
			holder = new ViewHolder();
			FontHelper.applyFont(context, convertView
					.findViewById(R.id.subcreditsdetail), context.getResources()
					.getString(R.string.fonttype));
		
			holder.date = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.celebrityName = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.feature = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.timeorqty = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.creditsspent = (TextView) convertView
					.findViewById(R.id.textView5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.date
				.setText("Date: "
						+ creditsHistory.get(position)
								.getDateandtime());
		
		// Hidden on every bind and never made visible here, so recycled rows stay hidden too.
		holder.celebrityName.setVisibility(View.GONE);
		holder.feature
		.setText("Feature: "
				+ creditsHistory.get(position)
						.getFeature());
		holder.timeorqty.setText("Quantity: "+creditsHistory.get(position).getTimeorqty());
		// The total must be a numeric string. For example, "150" shows "Total Earned: Rs 150.00"
		// and "99.5" shows "Rs 99.50".
		double amount = Double.parseDouble(creditsHistory.get(position).getTotalamount());
		holder.creditsspent.setText("Total Earned: Rs " + String.format("%.2f",amount));

		return convertView;
	}


}

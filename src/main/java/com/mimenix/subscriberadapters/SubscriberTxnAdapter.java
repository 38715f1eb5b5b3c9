/*
 * Backs a list of subscriber purchase transactions, filling five labelled text fields per row from
 * a SubTransactionsBean. A row is inflated once, its views are cached in a ViewHolder stored in
 * the tag, and every bind rewrites all five fields. The list passed to the constructor is used
 * directly rather than copied.
 */
package com.mimenix.subscriberadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubTransactionsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class SubscriberTxnAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	/**
	 * The initializer is overwritten by the constructor, so a null argument would make getCount
	 * throw.
	 */
	ArrayList<SubTransactionsBean> subTxnList = new ArrayList<SubTransactionsBean>();

	public ImageLoader imageLoader;
	Context context;

	public SubscriberTxnAdapter(Context context,
			ArrayList<SubTransactionsBean> data) {
		mInflater = LayoutInflater.from(context);
		this.subTxnList = data;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return subTxnList.size();
	}

	@Override
	public Object getItem(int position) {
		return subTxnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.subtxnlistitem, null);
			holder = new ViewHolder();
			// The font is applied through the view with id celebearningsitem in this layout, and
			// only once per inflated row.
			FontHelper.applyFont(context, convertView.findViewById(R.id.celebearningsitem),
					context.getResources().getString(R.string.fonttype));
			
			holder.date = (TextView) convertView.findViewById(R.id.textView1);
			holder.planBought = (TextView) convertView.findViewById(R.id.textView2);
			holder.prevBal = (TextView) convertView.findViewById(R.id.textView3);
			holder.creditsAwarded = (TextView) convertView.findViewById(R.id.textView4);
			holder.totCredits = (TextView) convertView.findViewById(R.id.textView5);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is rewritten on each bind, so a recycled row keeps no text from its earlier
		// position.
		holder.date.setText("Date: "+subTxnList.get(position).getDateandtime());
		holder.planBought.setText("Plan bought: "+subTxnList.get(position).getPlanbought());
		holder.prevBal.setText("Previous Balance: "+subTxnList.get(position).getPreviousbalance());
		holder.creditsAwarded.setText("Credits Awarded: "+subTxnList.get(position).getCreditsawarded());
		// The "Total Credits" label shows the bean's available-credits value.
		holder.totCredits.setText("Total Credits: "+subTxnList.get(position).getAvailablecredits());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView date,planBought,prevBal,creditsAwarded,totCredits;
	}
}

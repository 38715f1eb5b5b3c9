/*
 * Shows the subscriber's credit-spending history as read-only rows, one per
 * SubCreditsHistoryDetailBean. getView inflates the row layout and applies the app font only when
 * no recycled view is given. On every call it fills five labelled text fields (date, celebrity
 * name, feature, quantity and credits spent) from the bean at that position.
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
import com.mimenix.modeldata.SubCreditsHistoryDetailBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class SubscriberCreditsDetailAdapter extends BaseAdapter {
	
	
	ArrayList<SubCreditsHistoryDetailBean> creditsHistory = new ArrayList<SubCreditsHistoryDetailBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader;

	public SubscriberCreditsDetailAdapter(Context context,
			ArrayList<SubCreditsHistoryDetailBean> data) {
		mInflater = LayoutInflater.from(context);
		creditsHistory = data;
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

	/**
	 * Rows have no listeners, so position does not need to be final; each value is shown after its
	 * label, e.g. feature "Video" reads "Feature: Video".
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder  = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.subcreditshistorydetail, null);
			holder = new ViewHolder();
			// The font is applied once, when the row is inflated; recycled rows keep it, so the
			// else branch only reads the tag.
			FontHelper.applyFont(context, convertView.findViewById(R.id.subcreditsdetail), context.getResources().getString(R.string.fonttype));
			holder.date = (TextView) convertView.findViewById(R.id.textView1);
			holder.celebrityName = (TextView) convertView.findViewById(R.id.textView2);
			holder.feature = (TextView) convertView.findViewById(R.id.textView3);
			holder.timeorqty = (TextView) convertView.findViewById(R.id.textView4);
			holder.creditsspent = (TextView) convertView.findViewById(R.id.textView5); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.date.setText("Date: "+creditsHistory.get(position).getDateandtime());
		holder.celebrityName.setText("Celebrity Name: "+creditsHistory.get(position).getCelebrityName());
		holder.feature.setText("Feature: "+creditsHistory.get(position).getFeature());
		holder.timeorqty.setText("Quantity: "+creditsHistory.get(position).getTimeorqty());
		holder.creditsspent.setText("Credits Spent: "+creditsHistory.get(position).getCreditsspent());
		return convertView;
	}
	static class ViewHolder {   
		TextView date,celebrityName,timeorqty,creditsspent,feature;
	}

}

/*
 * Builds the navigation drawer rows in code instead of inflating a layout. Each new row is a
 * horizontal LinearLayout holding a 32dp ImageView and a TextView that fills the rest. The font is
 * applied once, and both views are kept in a ViewHolder tag, so getView only binds the item's icon
 * and title and a recycled row is not rebuilt.
 */
package com.mimenix.subscribernaviagtion;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.obvodor.celeb.R;

import java.util.ArrayList;

/**
 * Adapter for the navigation drawer of both landing pages: one row per item, icon then title. The
 * rows are built in code, so the application context is enough to create them.
 */
public class SubscriberNavigationAdapter extends BaseAdapter {

	Context context;
	ArrayList<NavDrawerItemBean> navDrawerItems = new ArrayList<NavDrawerItemBean>();

	public SubscriberNavigationAdapter(Context context, ArrayList<NavDrawerItemBean> navDrawerItems) {
		this.context = context;
		// The caller's list itself is kept, replacing the empty one created with the field.
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Sizes are in dp and multiplied by the density: at density 2.0, the 12dp padding
			// becomes 24 pixels and the icon 64 by 64.
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
			// The row goes straight into a list, so it needs AbsListView layout params.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			holder = new ViewHolder();
			holder.icon = new ImageView(context);
			row.addView(holder.icon, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
			holder.title = new TextView(context);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Width 0 with weight 1 lets the title take all the space left beside the icon and its
			// 12dp margin.
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			titleParams.leftMargin = (int) (12 * density);
			row.addView(holder.title, titleParams);
			FontHelper.applyFont(context, row, context.getResources().getString(R.string.fonttype));

			convertView = row;
			// The holder travels with the row, so a recycled row skips the building above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(navDrawerItems.get(position).getIcon());
		holder.title.setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}

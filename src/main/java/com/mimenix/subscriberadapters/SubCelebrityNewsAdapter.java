package com.mimenix.subscriberadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.RoundedTransformation;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubCelebNewsListBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

/**
 * Adapter for news titles. Every row shows the logo of the celebrity stored as selected in shared
 * preferences, not a per-item image.
 */
public class SubCelebrityNewsAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	
	ArrayList<SubCelebNewsListBean> celebNewsList = new ArrayList<SubCelebNewsListBean>();
	Context context;

	public SubCelebrityNewsAdapter(Context context,ArrayList<SubCelebNewsListBean> celebs) {
		mInflater = LayoutInflater.from(context);
		this.celebNewsList = celebs;
		this.context=context;
	}

	public int getCount() {
		return celebNewsList.size();
	}

	public Object getItem(int position) {
		return celebNewsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.celebnewslistitem, null);

			// Creates a ViewHolder and store references to the two children views
			// we want to bind data to.
			holder = new ViewHolder();
			FontHelper.applyFont(context, convertView.findViewById(R.id.layout1), context.getResources().getString(R.string.fonttype));
			holder.newsTitle = (TextView) convertView.findViewById(R.id.newstitle);
			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		holder.newsTitle.setText(celebNewsList.get(position).getNewsTitle());

		// Read from preferences on every bind. When nothing is stored, the logo view is left as it
		// was.
		SubCelebListDataBean subSelectedList=SharedPreferencesData.getSelectedCelebObjectData(context);
		if(subSelectedList!=null){
			// "default_avatar.png" gets the bundled default. Any other logo goes through Picasso
			// with a placeholder but no error image.
			if(!subSelectedList.getLargecelebLogo().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(context) .load(subSelectedList.getLargecelebLogo()) .placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation()) .into(holder.celebLogo);
		  }else{
			Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
			holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
		   }
		}


		return convertView;
	}

	static class ViewHolder {
		TextView newsTitle;
		ImageView celebLogo;
	}
}

package com.mimenix.subscriberadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.modeldata.SubCelebTweetsListBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

/**
 * Adapter for tweet rows. The name view is always hidden and the tweet text is rendered as HTML.
 */
public class SubCelebrityTweetsAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	
	ArrayList<SubCelebTweetsListBean> celebTweetsList = new ArrayList<SubCelebTweetsListBean>();
	Context context;

	public SubCelebrityTweetsAdapter(Context context,ArrayList<SubCelebTweetsListBean> celebs) {
		mInflater = LayoutInflater.from(context);
		this.celebTweetsList = celebs;
		this.context=context;
	}

	public int getCount() {
		return celebTweetsList.size();
	}

	public Object getItem(int position) {
		return celebTweetsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.subcelebtweetslistitem, null);

			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			FontHelper.applyFont(context, convertView.findViewById(R.id.tweetsitem), context.getResources().getString(R.string.fonttype));
			holder.celebName = (TextView) convertView.findViewById(R.id.userName);
			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
			holder.tweetText=(TextView) convertView.findViewById(R.id.tweetText);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the child views.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		holder.celebName.setVisibility(View.GONE);
        // Img tags in the tweet are resolved by ImageGetter. No tag handler is given.
        holder.tweetText.setText(Html.fromHtml(celebTweetsList.get(position).getTweetText(), new ImageGetter(), null));
        	// Only an empty logo string falls back to the bundled default. Unlike the celebrity
        	// list, loaded logos are not rounded.
        	if(!celebTweetsList.get(position).getTweetCelebLogo().equalsIgnoreCase("")){
        		Picasso.with(context) .load(celebTweetsList.get(position).getTweetCelebLogo()) .placeholder(R.drawable.profileboydrawyer).noFade() .into(holder.celebLogo);
			}else{
				Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
				holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
			}
		return convertView;
	}
	/**
	 * Maps img sources to drawables. Only the one exact source name below gets a bundled drawable;
	 * every other source returns null.
	 */
	private class ImageGetter implements Html.ImageGetter {
		public ImageGetter() {}
		public Drawable getDrawable(String source) {
			int id;
			Drawable d = null;
			if (source.equals("hughjackman.jpg")) {
				id = R.drawable.ic_drawer;
				d = context.getResources().getDrawable(id);
				// Bounds are set to the intrinsic size; without them the drawable would have zero
				// size in the text.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}
			return d;
		}
	}
	static class ViewHolder {
		TextView celebName,tweetText;
		ImageView celebLogo;
	}
}

/*
 * Adapts a list of received virtual gift beans to rows that show a gift thumbnail and how many
 * users sent it. Each row's views are looked up once and kept in a ViewHolder tag, and getView
 * only rebinds the text and image for the requested position.
 */
package com.mimenix.celebadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.CelebVirtualGiftsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class CelebVirtualGiftsAdapter extends BaseAdapter {



	/*Model Bean Class to hold the Values */
	ArrayList<CelebVirtualGiftsBean> giftsList=new ArrayList<CelebVirtualGiftsBean>();
	private final LayoutInflater mInflater;
	Context context;
	
	public ImageLoader imageLoader; 

	/*Constructor to initialize the variables*/
	public CelebVirtualGiftsAdapter(Context context,ArrayList<CelebVirtualGiftsBean> gifts) {
		mInflater = LayoutInflater.from(context);
		this.giftsList=gifts;
		this.context=context;
		imageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return giftsList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, so an item's id changes when items ahead of it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and font setup happen only for new rows; recycled rows reuse the holder stored
		// in their tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.celebreceivevirtualgifts, null);
			holder = new ViewHolder();
			FontHelper.applyFont(context,view.findViewById(R.id.layout1),context.getResources().getString(R.string.fonttype));
			holder.giftsCount=(TextView)view.findViewById(R.id.giftscount);
			holder.giftsLogo=(ImageView)view.findViewById(R.id.virtualgiftLogo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The count is put between fixed words, e.g. a count of 5 reads "Sent By 5 Users".
		holder.giftsCount.setText("Sent By " +giftsList.get(position).getSubscribercount()+ " Users");
		// ImageLoader fills the view from the thumbnail URL, with images_icon as the fallback
		// drawable.
		imageLoader.DisplayImage(giftsList.get(position).getvGiftThumbURL(),holder.giftsLogo , R.drawable.images_icon);
		
		return view;
	}


	/**Using the Caching
	 * Holder to save the Views
	 * */
	static class ViewHolder {
		ImageView giftsLogo;
		TextView giftsCount;
	}


}

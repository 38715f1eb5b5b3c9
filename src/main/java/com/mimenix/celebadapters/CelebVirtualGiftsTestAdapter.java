/*
 * Adapts received virtual gift beans to rows with a thumbnail, a sender count and a say-thanks
 * button. Pressing the button sends the say-thanks broadcast and copies the chosen gift's id,
 * thumbnail URL, count and subscriber ids into the static CelebVirtualGifts.selectedSayThanks
 * bean, so code that reads that shared bean sees the selected gift. Row views are looked up once
 * and kept in a ViewHolder tag.
 */
package com.mimenix.celebadapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celebnavigation.CelebVirtualGifts;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.CelebVirtualGiftsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class CelebVirtualGiftsTestAdapter extends BaseAdapter {



	/*Model Bean Class to hold the Values */
	ArrayList<CelebVirtualGiftsBean> giftsList=new ArrayList<CelebVirtualGiftsBean>();
	private final LayoutInflater mInflater;
	Context context;
	
	public ImageLoader imageLoader; 

	/*Constructor to initialize the variables*/
	public CelebVirtualGiftsTestAdapter(Context context,ArrayList<CelebVirtualGiftsBean> gifts) {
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
		// Row ids are list positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// Only new rows are inflated and given the font; recycled rows take their holder from the
		// tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.celebvgitemtest, null);
			holder = new ViewHolder();
			FontHelper.applyFont(context,view.findViewById(R.id.vglistitem),context.getResources().getString(R.string.fonttype));
			holder.giftsCount=(TextView)view.findViewById(R.id.textView1);
			holder.giftsLogo=(ImageView)view.findViewById(R.id.celebLogo);
			holder.sayThanks=(Button)view.findViewById(R.id.button1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		
		// The singular word is used only when the count string equals "1", ignoring case: "1"
		// gives "Sent By 1 User", while "3" gives "Sent By 3 Users".
		if(giftsList.get(position).getSubscribercount().equalsIgnoreCase("1")){
			holder.giftsCount.setText("Sent By " +giftsList.get(position).getSubscribercount()+ " User");
		}else{
		holder.giftsCount.setText("Sent By " +giftsList.get(position).getSubscribercount()+ " Users");
		}
		
		// The listener is replaced on every bind so that a recycled button refers to the current
		// position.
		holder.sayThanks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		      callTheBroadCastReceiver(position);
			}
		});
		
		// The frame and scale type are set on every bind, so recycled rows keep the same look
		// while the image loads.
		holder.giftsLogo.setBackgroundResource(R.drawable.thumbnail_frame);
		holder.giftsLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// ImageLoader loads the thumbnail from its URL, with images_icon as the fallback drawable.
		imageLoader.DisplayImage(giftsList.get(position).getvGiftThumbURL(),holder.giftsLogo , R.drawable.images_icon);
		
		return view;
	}

	/**
	 * sendBroadcast returns without waiting for receivers, and the shared bean is filled right
	 * after it. If CelebVirtualGifts.selectedSayThanks is null, only the broadcast goes out and
	 * nothing is copied.
	 */
	private void callTheBroadCastReceiver(int pos){
		context.sendBroadcast(new Intent("start.fragment.callsaythanksfrgament"));
		if(CelebVirtualGifts.selectedSayThanks!=null){
			CelebVirtualGifts.selectedSayThanks.setvGiftId(giftsList.get(pos).getvGiftId());
			CelebVirtualGifts.selectedSayThanks.setvGiftThumbURL(giftsList.get(pos).getvGiftThumbURL());
			CelebVirtualGifts.selectedSayThanks.setSubscribercount(giftsList.get(pos).getSubscribercount());
			CelebVirtualGifts.selectedSayThanks.setSubScriberIds(giftsList.get(pos).getSubScriberIds());
		}
		
		
	}
	
	/**Using the Caching
	 * Holder to save the Views
	 * */
	static class ViewHolder {
		/**
		 * Views of one row, found once when the row is inflated and reused on every later bind.
		 */
		ImageView giftsLogo;
		TextView giftsCount;
		Button sayThanks;
	}


}

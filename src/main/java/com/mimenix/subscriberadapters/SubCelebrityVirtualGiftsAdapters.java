/*
 * Shows virtual gifts as rows with an image, a credit price and a checkbox, and records each
 * checkbox change in the shared SubscriberVirtulaGifts.virtualGiftsList. getView binds the row and
 * loads the image through ImageLoader, with images_icon as the placeholder. It then restores the
 * checkbox from the bean and attaches a listener that passes each new state to setCheckedValue.
 */
package com.mimenix.subscriberadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubVirtualGiftsBean;
import com.mimenix.subscriberdashboard.SubscriberVirtulaGifts;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class SubCelebrityVirtualGiftsAdapters extends BaseAdapter {

	ArrayList<SubVirtualGiftsBean> virtualGiftsList = new ArrayList<SubVirtualGiftsBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader; 

	public SubCelebrityVirtualGiftsAdapters(Context context,ArrayList<SubVirtualGiftsBean> data) {
		mInflater = LayoutInflater.from(context);
		virtualGiftsList = data;
		this.context = context; 
		imageLoader = new ImageLoader(context); 
	}

	@Override
	public int getCount() {
		return virtualGiftsList.size();
	}

	@Override
	public Object getItem(int position) {
		return virtualGiftsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {

		ViewHolder holder  = null;
		if(convertView == null){ 

			convertView = mInflater.inflate(R.layout.subcelebvirtualgiftsitem, null);
			holder = new ViewHolder();
			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.price = (TextView) convertView.findViewById(R.id.vgPrice);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The price is shown after a label; for example, a price of 20 reads "Credits: 20".
		holder.price.setText("Credits: "+virtualGiftsList.get(position).getVgPrice());
		holder.celebLogo.setBackgroundResource(R.drawable.thumbnail_frame);
		holder.celebLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.DisplayImage(virtualGiftsList.get(position).getVgImageUrl(), holder.celebLogo, R.drawable.images_icon); 
		// drop the recycled row's listener so restoring the state doesn't update its old position
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(virtualGiftsList.get(position).isChecked());
		// The listener captures this call's position, so a toggle updates the gift currently bound
		// to the row.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					setCheckedValue(position, true);
				}else {
					setCheckedValue(position, false);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView celebLogo;
		CheckBox checkBox;
		TextView price;
	} 
	
	/**
	 * Stores the new state by replacing the shared list's entry at position with a new bean built
	 * from this adapter's entry and the new flag. If the shared list is null or empty, the change
	 * is dropped. Positions in both lists must refer to the same gift.
	 */
	private void setCheckedValue(int position,boolean isChecked){
		if (SubscriberVirtulaGifts.virtualGiftsList != null && SubscriberVirtulaGifts.virtualGiftsList.size() > 0) {
			SubVirtualGiftsBean selectedObject = new SubVirtualGiftsBean(virtualGiftsList.get(position).getVgId(), virtualGiftsList.get(position).getVgPrice(), 
					virtualGiftsList.get(position).getVgImageUrl(), isChecked);
			SubscriberVirtulaGifts.virtualGiftsList.set(position, selectedObject);
		}
	}

}

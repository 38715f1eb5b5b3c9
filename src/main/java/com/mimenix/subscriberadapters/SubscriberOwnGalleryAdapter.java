/*
 * Shows a subscriber's own gallery as grid cells, one ImageView per SubscriberGalleryImagesBean,
 * with each full-size image URL loaded by Picasso. Cells are recycled through a tag-held
 * ViewHolder, and the image is requested again on every bind.
 */
package com.mimenix.subscriberadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubscriberGalleryImagesBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class SubscriberOwnGalleryAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;

	/**
	 * This is replaced by the constructor's list, so changes the caller makes to that list appear
	 * after notifyDataSetChanged.
	 */
	ArrayList<SubscriberGalleryImagesBean> galleryImages = new ArrayList<SubscriberGalleryImagesBean>();

	Context context;

	public ImageLoader imageLoader;

	public SubscriberOwnGalleryAdapter(Context context,
			ArrayList<SubscriberGalleryImagesBean> data) {
		mInflater = LayoutInflater.from(context);
		this.galleryImages = data;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return galleryImages.size();
	}

	@Override
	public Object getItem(int position) {
		return galleryImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridviewimage,	null);

			holder = new ViewHolder();
			holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The frame and FIT_XY scaling are set on every bind, so FIT_XY stretches each image to
		// fill the cell.
		holder.celebLogo.setBackgroundResource(R.drawable.thumbnail_frame);
		holder.celebLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		// Picasso cancels any earlier request on the same ImageView, so a recycled cell does not
		// end up with a previous position's image.
		Picasso.with(context)
				.load(galleryImages.get(position).getFullImageURL())
				.noFade().into(holder.celebLogo);
		return convertView;
	}

	static class ViewHolder {
		ImageView celebLogo;
	}

}

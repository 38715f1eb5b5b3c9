package com.mimenix.celebadapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages through the full-size gallery images, one ImageView per URL, each loaded with Picasso.
 */
public class CelebImagesViewPagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<String> imageUrls = new ArrayList<String>();

	public CelebImagesViewPagerAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Picasso.with(context).load(imageUrls.get(position)).noFade().into(imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Picasso.with(context).cancelRequest((ImageView) object);
		container.removeView((View) object);
	}
}

/*
 * Shows a grid of video thumbnails from CelebGalleryVideosBean items. A spinner is shown until
 * Picasso loads the thumbnail, then the play icon replaces it. Tapping a thumbnail broadcasts that
 * video's full URL to this app so a video view can be opened. The views are recycled through a
 * tag-held ViewHolder, and the listener, visibility and image load are reset on every bind.
 */
package com.mimenix.subscriberadapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.CelebGalleryVideosBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class SubscriberVideosGalleryAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	ArrayList<CelebGalleryVideosBean> videosList = new ArrayList<CelebGalleryVideosBean>();

	public ImageLoader imageLoader;
	Context context;

	public SubscriberVideosGalleryAdapter(Context context,ArrayList<CelebGalleryVideosBean> data) {
		mInflater = LayoutInflater.from(context);
		this.videosList = data;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return videosList.size();
	}

	@Override
	public Object getItem(int position) {
		return videosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.subgalleryvideositem, null);
			holder = new ViewHolder();
			
			holder.play = (ImageView) convertView.findViewById(R.id.playButton);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnaillogo);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			
			FontHelper.applyFont(context, convertView.findViewById(R.id.celebvideo),
					context.getResources().getString(R.string.fonttype));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on each bind so the URL matches the position the recycled cell
		// now shows.
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				intent.setAction("start.fragment.callsubscribervideoviewFr");
				intent.setPackage(context.getPackageName());
				// The full video URL travels as the "responsedata" extra of the package-scoped
				// broadcast.
				intent.putExtra("responsedata", videosList.get(position).getFullVideoURL());
				context.sendBroadcast(intent);
				// This second broadcast has the same action with no extras and no package set.
				context.sendBroadcast(new Intent("start.fragment.callsubscribervideoviewFr"));
			}
		});
		
		// A final copy is needed so the anonymous callback can reach the play icon.
		final ViewHolder itemHolder=holder;
		
		// The spinner is shown and play hidden before each load; if the load fails, onError does
		// nothing and the cell keeps the spinner.
		holder.progress.setVisibility(View.VISIBLE);
		holder.play.setVisibility(View.GONE);
		Picasso.with(context)
		.load(videosList.get(position).getVideothumbnail())
		.noFade().into(holder.thumbnail,new ImageLoadedCallback(holder.progress){
			@Override
			public void onSuccess() {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
					itemHolder.play.setVisibility(View.VISIBLE);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's progress bar for subclasses, and its own callbacks do nothing; the anonymous
	 * subclass in getView supplies the success behaviour.
	 */
	private class ImageLoadedCallback implements Callback {
		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar) {
			progressBar = progBar;
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {

		}
	}
	
	static class ViewHolder {
		ImageView play,thumbnail;
		ProgressBar progress;
	}
}

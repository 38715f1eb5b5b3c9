/*
 * Streams a video in a VideoView with a stock MediaController. onCreateView checks the arguments
 * and connectivity, then initializeView wires the player: a progress bar shows until the stream is
 * prepared, playback then starts, and an alert appears when it completes. Without arguments or a
 * connection the player is never set up, and the bare layout is returned.
 */
package com.mimenix.celebnavigation;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;
import com.obvodor.celeb.R;

/**
 * Streams the URL passed in the "videoUrl" argument. Both landings host it, so it leaves their
 * headers as the calling screen set them.
 */
public class CelebVideoViewPlayer extends Fragment {

	VideoView mVideoView;
	ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.videoplayer, container, false);
		// The font is applied to the whole subtree under that view, once, before any player setup.
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.subscriberdashboard),
				getResources().getString(R.string.fonttype));
		if (getArguments() != null) {
			if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
				initializeView(view, getArguments().getString("videoUrl"));
			} else {
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}
		}
		return view;
	}

	private void initializeView(View view, String videoUrl) {

		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		mVideoView = (VideoView) view.findViewById(R.id.videoView1);

		// No error listener is set here, so only onPrepared hides this bar.
		progressBar.setVisibility(View.VISIBLE);

		MediaController mediaController = new MediaController(getActivity());
		// Anchoring to the VideoView places the playback controls over it.
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(Uri.parse(videoUrl));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Playback can finish after the fragment has left its activity. Then getActivity()
				// is null, and the alert and its string lookup are skipped.
				if (getActivity() != null) {
					CustomAlerts.displayCustomAlertDialog(getActivity(),
							getResources().getString(R.string.aftervideoview));
				}
			}
		});
	}
}

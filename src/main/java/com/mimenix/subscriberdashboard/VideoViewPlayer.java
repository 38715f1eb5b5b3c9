/*
 * Plays a video from the URL in the "videoUrl" extra inside a VideoView with standard media
 * controls. A progress bar stays visible until the source is prepared, and playback starts only at
 * that point. When playback ends an alert is shown. The home item finishes only this screen,
 * unlike the other screens here, which also finish the dashboard.
 */
package com.mimenix.subscriberdashboard;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;
import com.obvodor.celeb.R;

public class VideoViewPlayer extends ActionBarActivity {

	
	VideoView mVideoView;
	ProgressBar progressBar=null;
	ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> Video in Detail  </font>")); 
		FontHelper.applyFont(this, findViewById(R.id.subscriberdashboard), getResources().getString(R.string.fonttype));
		
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
		     String videoUrl=extras.getString("videoUrl");
			// Without a connection the player is never set up and only a network-error dialog
			// appears.
			if (Utils.checkisInterNetConnectionAvailable(this)) {
				initializeView(videoUrl);
			} else {
				CustomAlerts.displayNetworkErrorDialog(this);
			}
		}
	}
	
	private void initializeView(String videoUrl) {
		
		progressBar=(ProgressBar)findViewById(R.id.progressbar);
		mVideoView=(VideoView)findViewById(R.id.videoView1);
		
		// Shown while the stream loads; the prepared listener hides it.
		progressBar.setVisibility(View.VISIBLE);
		
		MediaController mediaController=new MediaController(this);
		// Anchoring ties the controls' position to the video view.
		mediaController.setAnchorView(mVideoView);
		Uri video = Uri.parse(videoUrl);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(video);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts here because the source becomes ready only once preparation
				// completes.
				progressBar.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	     { 
	         
	    
			@Override
	         public void onCompletion(MediaPlayer mp)
	         {
	             // Shown each time playback reaches the end.
	             CustomAlerts.displayCustomAlertDialog(VideoViewPlayer.this,getResources().getString(R.string.aftervideoview));
	         }
	     });
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean dispatched=true;
		
		switch (item.getItemId())
        {
            // Finishes only this player and leaves the dashboard activity open.
            case R.id.homeButton:
            	finish();
            	break;
            default:
                dispatched = super.onOptionsItemSelected(item);
                break;
		}
		return dispatched;
	}

}

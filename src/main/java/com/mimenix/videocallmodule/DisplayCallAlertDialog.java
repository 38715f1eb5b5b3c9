/*
 * Runs the full-screen incoming-call screen. It shows who is calling and lets the user accept,
 * reject or silence the ringtone. After acceptance it switches to a video or voice call layout
 * with mic, speaker, camera and end-call controls. Call control goes through the shared session
 * held by DataHolder, while the ringtone and the window flag are static state on
 * CelebVideoCallBgService. Broadcasts reach an inner receiver registered in onStart and
 * unregistered in onStop, and they drive video track attachment, the call timer and teardown.
 */
package com.mimenix.videocallmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType;
import com.quickblox.videochat.webrtc.view.QBGLVideoView;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;
import com.quickblox.videochat.webrtc.view.VideoCallBacks;
import com.mimenix.celeb.utils.FontHelper;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import org.webrtc.VideoRenderer;

public class DisplayCallAlertDialog extends ActionBarActivity implements View.OnClickListener{

	/**
	 * videoLayout and callSetupLayout are swapped: the setup panel shows while ringing, and the
	 * video include replaces it once accept runs.
	 */
	LinearLayout videoLayout;
	LinearLayout callSetupLayout; 
	/**
	 * Set after the first acceptCall so that a second tap on Accept does not accept the same
	 * session again.
	 */
	private boolean isMessageProcessed;
	private QBGLVideoView localVideoView,remoteVideoView;
	/**
	 * NONE counts as enabled: the first camera tap disables video, because only DISABLED_FROM_USER
	 * leads to re-enabling.
	 */
	private CameraState cameraState = CameraState.NONE;
	private enum CameraState {
		NONE,
		DISABLED_FROM_USER,
		ENABLED_FROM_USER
	}  
	/**
	 * Only one of these option bars is visible during a call; setVideoCallLayout and
	 * setVoiceCallLayout pick which one.
	 */
	View videoCallOption,voiceCallOptions;
	/**
	 * Both start true to match the icons setDefaultValues shows; each toggle method flips its flag
	 * in the same branch as the session setting and the icon.
	 */
	private boolean isAudioEnabled=true,isSpeakerEnabled=true;
	ImageView switchCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testvideo);
		// Keeps the display on while the call screen is open; onAttachedToWindow adds the same
		// flag again along with the lock-screen flags.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar actionBar =  getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);
		
		videoLayout=(LinearLayout)findViewById(R.id.videoinclude);
		callSetupLayout =(LinearLayout)findViewById(R.id.callsetup);
		// Starts in the ringing state; the in-call views stay hidden until accept runs.
		videoLayout.setVisibility(View.GONE);
		callSetupLayout.setVisibility(View.VISIBLE);
		inInitialStage =true;
		FontHelper.applyFont(this, findViewById(R.id.calllayout),getResources().getString(R.string.fonttype));
		Bundle extras=getIntent().getExtras();
		// With no extras, the caller labels keep their layout defaults.
		if(extras!=null)
		{
			String title=extras.getString("title");
			String subName=extras.getString("subscribername");
			TextView subScriberName=(TextView) findViewById(R.id.subscribername);
			TextView callMode=(TextView) findViewById(R.id.calltype);
			callMode.setText(subName);
			// A title of "Video" gives "Video Call from " above the caller's name here, and "Video
			// Call from: " followed by the name in the action bar header.
			subScriberName.setText(title+" Call from ");
			{
				TextView headerTitle=(TextView) findViewById(R.id.subNametitle);
				headerTitle.setVisibility(View.VISIBLE);
				headerTitle.setText(title+" Call from: "+subName);
			}
		}
		
		remoteVideoView = (QBGLVideoView) findViewById(R.id.remoteVideoView);
		localVideoView = (QBGLVideoView) findViewById(R.id.localVideoVidew);
		
		personImage = (ImageView)findViewById(R.id.recIcon);
		// Placeholder image shown in voice calls or when no remote track arrives; hidden until
		// then.
		personImage.setVisibility(View.GONE);
		
		callDuration=(TextView)findViewById(R.id.callDurationText);
		// The timer text stays invisible until a START_CALL_TIMER broadcast starts counting.
		callDuration.setText("00:00:00");
		callDuration.setVisibility(View.INVISIBLE);
		
		TextView buttonTitle=(TextView) findViewById(R.id.textView1);
		TextView button2Title=(TextView) findViewById(R.id.textView2);
		
		RelativeLayout b1=(RelativeLayout)findViewById(R.id.button1);
		buttonTitle.setText("Accept");
		b1.setOnClickListener(DisplayCallAlertDialog.this);
		
		RelativeLayout b2=(RelativeLayout)findViewById(R.id.button2);
		button2Title.setText("Reject");
		b2.setOnClickListener(DisplayCallAlertDialog.this);

		// button3 only silences the ringtone; the call keeps ringing on screen.
		findViewById(R.id.button3).setOnClickListener(DisplayCallAlertDialog.this);
		
		videoCallOption=findViewById(R.id.videoCallOptions);
		voiceCallOptions = findViewById(R.id.voiceCallOptions);
		switchCamera = (ImageView) findViewById(R.id.switch_camera);
		switchCamera.setOnClickListener(this);
	}

	/**
	 * Stops the ringtone and clears the service's window flag before showing the in-call layout,
	 * then accepts the session held in DataHolder. With no current session the layout still
	 * switches, but nothing is accepted.
	 */
	private void accept(){
		CelebVideoCallBgService.stopRingtone();  
		CelebVideoCallBgService.isAlreadyHaveWindow = false;
		inInitialStage=false;
		
		callSetupLayout.setVisibility(View.GONE);
		videoLayout.setVisibility(View.VISIBLE);
		QBRTCSession session= DataHolder.getCurrentSession();
		if(session!=null){
			
		int callType= session.getConferenceType().getValue();  
			
		// Conference type value 1 selects the video layout; every other value falls to the audio
		// layout.
		QBConferenceType	conferenceType = callType==1?QBConferenceType.QB_CONFERENCE_TYPE_VIDEO:QBConferenceType.QB_CONFERENCE_TYPE_AUDIO; 
			if(conferenceType==QBConferenceType.QB_CONFERENCE_TYPE_VIDEO){
				setVideoCallLayout();
			}else if(conferenceType==QBConferenceType.QB_CONFERENCE_TYPE_AUDIO){
				setVoiceCallLayout();
			}
		   
		// The layout is rebuilt on every call to accept, but acceptCall is sent at most once per
		// screen.
		if(!isMessageProcessed){
			// Passes the session's own user info back with the acceptance.
			session.acceptCall(session.getUserInfo()); 
			isMessageProcessed=true;
			}
		}
		}
	private void setVideoCallLayout(){
		// Must run before any toggle click, because it assigns the image and layout fields that
		// the toggle methods update.
		initializeCallActionViews(videoCallOption,1);//1 for video call
		voiceCallOptions.setVisibility(View.GONE);
		
		localVideoView.setVisibility(View.VISIBLE);
		remoteVideoView.setVisibility(View.VISIBLE);
		
		videoCallOption.setVisibility(View.VISIBLE);
		switchCamera.setVisibility(View.VISIBLE);
		voiceCallOptions.setVisibility(View.GONE);
		
		personImage.setVisibility(View.GONE);
	}
	
	/**
	 * This is used to set the proper layout of the call for audio call.
	 */
	
	private void setVoiceCallLayout(){
		initializeCallActionViews(voiceCallOptions, 0);//0 for audio call
		videoCallOption.setVisibility(View.GONE);

		localVideoView.setVisibility(View.GONE);
		remoteVideoView.setVisibility(View.GONE);

		videoCallOption.setVisibility(View.GONE);
		switchCamera.setVisibility(View.GONE);
		voiceCallOptions.setVisibility(View.VISIBLE);

		personImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This method will initialize the call view on the custome call layout.
	 * @param view
	 * @param type
	 */
	private void initializeCallActionViews(View view,int type){
		// The end-call, mic and speaker controls are looked up inside the given container, so the
		// same ids resolve to the views of whichever option bar is active.
		view.findViewById(R.id.endcallButton).setOnClickListener(this);
		// Only the video bar has a camera toggle; in voice calls videoCamLayout and videoCamImage
		// stay unassigned.
		if(type==1){ // video call layout
			videoCamLayout = (LinearLayout)view.findViewById(R.id.videoLayoutId);
			videoCamImage = (ImageView) view.findViewById(R.id.imageView1);
			videoCamLayout.setOnClickListener(this);
		}
		//used in-case call layout
		speakerLayout =(LinearLayout)view.findViewById(R.id.soundLayoutId);
		micLayout = (LinearLayout)view.findViewById(R.id.micLayoutId);
		speakerImage = (ImageView) view.findViewById(R.id.imageView2);
		micImage =  (ImageView) view.findViewById(R.id.imageView3);

		speakerLayout.setOnClickListener(this);
		micLayout.setOnClickListener(this);

		// Resets the icons to mic on, speaker on and, for video, camera on, matching the initial
		// flag values.
		setDefaultValues(type);	
	}


	/**
	 * Ends an accepted call. The timer callback is removed first so it stops rewriting the text,
	 * then the session is hung up and cleared before the screen closes.
	 */
	private void stopCurrentCall(){
		myHandler.removeCallbacks(updateTimerMethod);
		callDuration.setText("00:00:00"); 
		if(DataHolder.getCurrentSession()!=null)
		{
			DataHolder.hangUpCurrentSession();
			DataHolder.setCurrentSession(null);
		}
		this.finish();
	}

	/**
	 * Declines a ringing call: it rejects the session rather than hanging it up, and clears the
	 * ringtone and window flag just as accept does.
	 */
	private void rejectCall(){
		CelebVideoCallBgService.stopRingtone();  
		CelebVideoCallBgService.isAlreadyHaveWindow = false;
		if(DataHolder.getCurrentSession()!=null)
		{		
			DataHolder.rejectCurrentSession();
			DataHolder.setCurrentSession(null);
		}
		this.finish();
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Lets the call screen appear over the lock screen, dismiss the keyguard and wake the
		// display once it attaches to its window.
		this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	  @Override
	    protected void onStart() {
	        super.onStart();
	        // Paired with unregisterReceiver in onStop; each start creates a fresh receiver
	        // instance.
	        registerReceiver();
	    }

	    @Override
	    protected void onStop() {
	        super.onStop();
	        // Leaving the foreground hangs up and clears any current session, so stopping the
	        // activity also ends the call.
	        if(DataHolder.getCurrentSession()!=null)
	    	{
	        DataHolder.hangUpCurrentSession();
	        DataHolder.setCurrentSession(null);
	    	}
	        // Unregisters the instance stored by the last registerReceiver call.
	        unregisterReceiver(receiver);
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending tick so the handler stops posting after destruction.
		myHandler.removeCallbacks(updateTimerMethod);
		CelebVideoCallBgService.isAlreadyHaveWindow = false;  
		CelebVideoCallBgService.stopRingtone();  
	}

	/**
	 * The empty body swallows the back key, leaving accept, reject or end call as the ways out.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; listeners are set on the setup buttons in onCreate and on the
		// option bar controls in initializeCallActionViews.
		switch(v.getId()){
		case R.id.button1:
			accept();
			break;
		case R.id.button2:
			rejectCall();
			break;
		case R.id.endcallButton:
			stopCurrentCall();	
			break;
		case R.id.button3:
			CelebVideoCallBgService.stopRingtone();
			break;
		case R.id.micLayoutId:
			setAudioEnabled();
			break;
		case R.id.videoLayoutId:
			videoCamEnableDisable();
			break;	
		case R.id.soundLayoutId:
			switchAudioOutput();
			break;
		case R.id.switch_camera:
			switchCameraPosition();
			break;

		}
	}

	private void switchCameraPosition() {

		// The Runnable passed as the completion callback does nothing, and the switch has no
		// effect without a current session.
		if(DataHolder.getCurrentSession() != null){
			DataHolder.getCurrentSession().switchCapturePosition(new Runnable() {

				@Override
				public void run() {
				}
			});  
		}
	}

	/**
	 * Routes internal broadcasts into the UI. Teardown actions stop the timer and close the
	 * screen, video actions attach the tracks DataHolder holds, and START_CALL_TIMER begins the
	 * duration display.
	 */
	private class CelebStopCallReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action= intent.getAction();
			if(action.equals(STOP_CALL)){
				// STOP_CALL closes the screen without hanging up itself; onStop then hangs up any
				// session still held.
				myHandler.removeCallbacks(updateTimerMethod);
				callDuration.setText("00:00:00");
				finish();
			}
			else if(action.equals(STOP_OTHER_PERSON_CALLS)){
				CelebVideoCallBgService.stopRingtone();
				stopCurrentCall();
			}
			else 	if(action.equals(INITIALIZE_LOCAL_QB_VIDEO_VIEW)){
				setLocalVideoView(DataHolder.getLocalVideoTrack());
			}
			else if(action.equals(INITIALIZE_REMOTE_QB_VIDEO_VIEW)){
				setRemoteVideoView(DataHolder.getRemoteVideoTrack());
			}
			else if(action.equals(START_CALL_TIMER))
			{
				startCallTimer();
			}
			else if(action.equals("NETWORK_CONNECTION_FAILED"))   
			{
				CelebVideoCallBgService.stopRingtone();
				stopCurrentCall();
			}
		}
	}

	CelebStopCallReceiver receiver;
	
	private void registerReceiver(){
		receiver = new CelebStopCallReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(STOP_CALL);
		filter.addAction(STOP_OTHER_PERSON_CALLS);
		filter.addAction(INITIALIZE_LOCAL_QB_VIDEO_VIEW);
		filter.addAction(INITIALIZE_REMOTE_QB_VIDEO_VIEW);
		filter.addAction(START_CALL_TIMER);
		filter.addAction("NETWORK_CONNECTION_FAILED");  
		// Only broadcasts from senders holding the INTERNAL_BROADCAST permission are delivered
		// here.
		registerReceiver(receiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}

	/**
	 * These action strings must match the ones senders use; the network failure action is written
	 * as a literal in both the filter and onReceive.
	 */
	private String STOP_CALL="stopcall";
	private String STOP_OTHER_PERSON_CALLS = "callstoprejectothercall";
	private String INITIALIZE_LOCAL_QB_VIDEO_VIEW="qb_video_local_view";
	private String INITIALIZE_REMOTE_QB_VIDEO_VIEW="qb_video_remote_view";
	private String START_CALL_TIMER="startIncomingCallTimer";
	TextView callDuration;
	ImageView videoCamImage,speakerImage,micImage;
	ImageView personImage;
	boolean inInitialStage =true;
	LinearLayout micLayout,speakerLayout, videoCamLayout;

	private void setLocalVideoView(QBRTCVideoTrack localTrack){
		// Renders a local track only when both the track and the view exist; otherwise the call
		// does nothing.
		if(localTrack != null && localVideoView != null){
			{
				QBGLVideoView view = localVideoView;
				// The renderer wraps the view for the LOCAL endpoint, and then the same track is
				// bound to the view.
				VideoRenderer localRenderer = new VideoRenderer(new VideoCallBacks(view, QBGLVideoView.Endpoint.LOCAL));
				localTrack.addRenderer(localRenderer);
				view.setVideoTrack(localTrack, QBGLVideoView.Endpoint.LOCAL);
			}
		}
	}

	private void setRemoteVideoView(QBRTCVideoTrack videoTrack){
		// A null remote track shows the person placeholder instead of video.
		if(videoTrack != null){
			if(remoteVideoView!=null){
				QBGLVideoView view = remoteVideoView;
				personImage.setVisibility(View.GONE);
				VideoRenderer remoteRenderer = new VideoRenderer(new VideoCallBacks(view, QBGLVideoView.Endpoint.REMOTE));
				videoTrack.addRenderer(remoteRenderer);
				view.setVideoTrack(videoTrack, QBGLVideoView.Endpoint.REMOTE);
			}
		}else{
			personImage.setVisibility(View.VISIBLE); 
		}
	}

	/**
	 * Created during construction on the main thread, so posted ticks run on the UI thread, where
	 * callDuration may be changed.
	 */
	private Handler myHandler = new Handler();; private long startTime = 0L;

	long timeInMillis = 0L;
	long timeSwap = 0L;
	long finalTime = 0L;


	/**
	 * Reposts itself every second until removeCallbacks is called; elapsed time is measured from
	 * startTime, with timeSwap added.
	 */
	private Runnable updateTimerMethod = new Runnable() {

		public void run() {
			timeInMillis = SystemClock.uptimeMillis() - startTime;

			finalTime = timeSwap + timeInMillis;

			// For example, finalTime 3725000 ms gives 3725 s, then 62 minutes and 5 s, then 1 hour
			// and 2 minutes, shown as 01:02:05.
			int seconds = (int) (finalTime / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;
			int hours = minutes / 60;
			minutes = minutes % 60;

			callDuration.setText(String.format("%02d",hours)+ ":"+String.format("%02d", minutes) + ":"
					+ String.format("%02d", seconds));

			myHandler.postDelayed(this, 1000);
		}

	};


	/**
	 * The first tick lands one second after start, so the text goes from 00:00:00 to 00:00:01.
	 * uptimeMillis does not advance while the device is in deep sleep.
	 */
	private void startCallTimer(){
		
		callDuration.setVisibility(View.VISIBLE);
		startTime = SystemClock.uptimeMillis();
		myHandler.postDelayed(updateTimerMethod, 1000);
	}



	private void videoCamEnableDisable() {
		// NONE and ENABLED_FROM_USER both disable; only DISABLED_FROM_USER re-enables.
		if(cameraState!=CameraState.DISABLED_FROM_USER){
			toggleCamera(false);
			cameraState = CameraState.DISABLED_FROM_USER;
		}else{

			toggleCamera(true);
			cameraState = CameraState.ENABLED_FROM_USER;
		}
	}

	/**
	 * Flips the session output and the speaker icon together; the highlighted circle background
	 * marks the speaker as off. Without a session, neither the flag nor the icon changes.
	 */
	private void switchAudioOutput(){
		if(DataHolder.getCurrentSession() != null){
			DataHolder.getCurrentSession().switchAudioOutput();
			if(isSpeakerEnabled){
				isSpeakerEnabled = false;
				speakerImage.setImageResource(R.drawable.ic_av_volume_down);
				speakerLayout.setBackgroundResource(R.drawable.calls_action_circle);
			}else{
				isSpeakerEnabled = true;
				speakerImage.setImageResource(R.drawable.ic_av_volume_up);
				speakerLayout.setBackgroundResource(0);
			}
		}
	}

	/**
	 * Follows the same pattern as switchAudioOutput, for the microphone: the session setting, flag
	 * and icon change in one branch, and nothing happens without a session.
	 */
	private void setAudioEnabled() {
		if(DataHolder.getCurrentSession() != null){
			if(isAudioEnabled){
				Log.d("TAG", "Mic is off!"); 
				DataHolder.getCurrentSession().setAudioEnabled(false);
				isAudioEnabled = false;
				micImage.setImageResource(R.drawable.ic_mic_off);
				micLayout.setBackgroundResource(R.drawable.calls_action_circle);
			}else{
				Log.d("TAG", "Mic is on!"); 
				DataHolder.getCurrentSession().setAudioEnabled(true);
				isAudioEnabled = true;
				micImage.setImageResource(R.drawable.ic_mic_on);
				micLayout.setBackgroundResource(0);
			}
		}
	}


	/**
	 * @param type :video - 1,audio - 0
	 */
	private void setDefaultValues(int type){
		// Type 1 also resets the camera icon; audio bars have no camera views assigned.
		if(type==1){
			videoCamImage.setImageResource(R.drawable.ic_videocam_on);
			videoCamLayout.setBackgroundResource(0);
		}
		micImage.setImageResource(R.drawable.ic_mic_on);
		micLayout.setBackgroundResource(0);

		speakerImage.setImageResource(R.drawable.ic_av_volume_up);
		speakerLayout.setBackgroundResource(0);
	}
	/**
	 * Disabling video hides the local preview and the switch-camera button; enabling shows both
	 * again. The caller updates cameraState even when no session exists.
	 */
	private void toggleCamera(boolean isNeedEnableCam) {
		if(DataHolder.getCurrentSession() != null){
			DataHolder.getCurrentSession().setVideoEnabled(isNeedEnableCam);
			if(isNeedEnableCam){
				localVideoView.setVisibility(View.VISIBLE);
				switchCamera.setVisibility(View.VISIBLE);
				videoCamImage.setImageResource(R.drawable.ic_videocam_on);
				videoCamLayout.setBackgroundResource(0);
			}else{
				localVideoView.setVisibility(View.GONE);
				switchCamera.setVisibility(View.GONE);
				videoCamImage.setImageResource(R.drawable.ic_videocam_off);
				videoCamLayout.setBackgroundResource(R.drawable.calls_action_circle);
			}
		}
	}
}

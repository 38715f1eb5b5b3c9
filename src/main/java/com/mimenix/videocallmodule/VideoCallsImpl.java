/*
 * Joins the QuickBlox entity callback with the RTC session, connection and video track callbacks
 * into one type. A single object can then be registered for result, session lifecycle, per-user
 * connection and video track events. The members are redeclared as abstract and add no behavior,
 * so an implementing class must supply each one.
 */
package com.mimenix.videocallmodule;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.videochat.webrtc.QBRTCException;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.List;
import java.util.Map;

 public  interface VideoCallsImpl extends QBEntityCallback<Void>,QBRTCClientSessionCallbacks,QBRTCClientConnectionCallbacks,QBRTCClientVideoTracksCallbacks{

	public abstract void onSuccess(Void result, Bundle params);

	@Override
	public abstract void onError(List<String> errors);

	@Override
	public abstract void onSuccess();

	@Override
	public abstract void onConnectedToUser(QBRTCSession qbrtcSession, Integer userId);

	@Override
	public abstract void onConnectionClosedForUser(QBRTCSession session, Integer userId);

	@Override
	public abstract void onDisconnectedFromUser(QBRTCSession session, Integer userId);

	@Override
	public abstract void onStartConnectToUser(QBRTCSession session, Integer userId);

	@Override
	public abstract void onConnectionFailedWithUser(QBRTCSession session, Integer userId);

	@Override
	public abstract void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId);

	/**
	 * The local and remote track callbacks deliver QBRTCVideoTrack instances, the type the call
	 * screen attaches to its video views.
	 */
	@Override
	public abstract void onLocalVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack);

	@Override
	public abstract void onRemoteVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack, Integer userId);

	@Override
	public abstract void onReceiveNewSession(QBRTCSession qbrtcSession);

	@Override
	public abstract void onUserNotAnswer(QBRTCSession session, Integer userId);

	@Override
	public abstract void onCallRejectByUser(QBRTCSession session, Integer userId,
			Map<String, String> userInfo);

	@Override
	public abstract void onReceiveHangUpFromUser(QBRTCSession session, Integer userId);

	@Override
	public abstract void onSessionClosed(QBRTCSession session);

	@Override
	public abstract void onSessionStartClose(QBRTCSession session);

	@Override
	public abstract void onError(QBRTCSession session, QBRTCException exception);

}

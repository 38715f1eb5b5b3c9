package com.mimenix.subscriberdashboard;

import com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType;

/**
 * The voice call screen, making a video call at the price of the "Video call" feature.
 */
public class SubscriberVideoCall extends SubscriberVoiceCall {

	public SubscriberVideoCall() {
		conferenceType = QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
		callFeature = "Video call";
	}
}

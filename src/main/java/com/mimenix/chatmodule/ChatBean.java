package com.mimenix.chatmodule;

/**
 * One chat room message: its text, the sender's display name and where it came from ("CELEB" for
 * the celebrity, a subscriber's packet id or thread otherwise).
 */
public class ChatBean {
	String message;
	String senderName;
	String messageFrom;

	public ChatBean(String message, String senderName, String messageFrom) {
		super();
		this.message = message;
		this.senderName = senderName;
		this.messageFrom = messageFrom;
	}
	public String getMessage() {
		return message;
	}
	public String getSenderName() {
		return senderName;
	}
	public String getMessageFrom() {
		return messageFrom;
	}
}

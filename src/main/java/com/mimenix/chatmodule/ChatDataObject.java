/*
 * Serializable pair of two strings, a sender name and a message source, filled through either
 * constructor or the setters.
 */
package com.mimenix.chatmodule;

import java.io.Serializable;

public class ChatDataObject implements Serializable
{  
	/**
	 * Fixed, so the stream identifier isn't computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	String  senderName;
  String msgFrom;
public ChatDataObject()
{
	
}
	public ChatDataObject(String senderName,	String msgFrom) {
	
	this.senderName = senderName;
	this.msgFrom = msgFrom;
}
	public String getSenderName() {
	return senderName;
}
public void setSenderName(String senderName) {
	this.senderName = senderName;
}
public String getMsgFrom() {
	return msgFrom;
}
public void setMsgFrom(String msgFrom) {
	this.msgFrom = msgFrom;
}
	
}

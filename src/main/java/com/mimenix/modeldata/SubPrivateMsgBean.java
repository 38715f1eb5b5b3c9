/*
 * Holds one private-message list entry: message id, celebrity name and id, title, a read marker
 * and a checked flag. It is filled through setters or the six-argument constructor and only stores
 * values.
 */
package com.mimenix.modeldata;

public class SubPrivateMsgBean
{
	/**
	 * isMessageRead is a String rather than a boolean, so any text is kept as given and callers
	 * decide what counts as read.
	 */
	String msgId,celebrity_name,celebrity_id,title, isMessageRead;
	/**
	 * A primitive boolean, so the empty constructor leaves it false.
	 */
	boolean isChecked;
	
	public SubPrivateMsgBean()
	{
	}
	
	/**
	 * The constructor takes isChecked before isMessageRead, which is not the order the fields are
	 * declared in, so keep this order when calling it.
	 */
	public SubPrivateMsgBean(String msgId, String celebrity_name,
			String celebrity_id, String title, boolean isChecked, String isMessageRead)
	{
		super();
		this.msgId = msgId;
		this.celebrity_name = celebrity_name;
		this.celebrity_id = celebrity_id;
		this.title = title;
		this.isChecked = isChecked;
		this.isMessageRead = isMessageRead;
	}
	
	
	public String getIsMessageRead() {
		return isMessageRead;
	}

	public void setIsMessageRead(String isMessageRead) {
		this.isMessageRead = isMessageRead;
	}

	public String getMsgId()
	{
		return msgId;
	}
	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}
	public String getCelebrity_name()
	{
		return celebrity_name;
	}
	public void setCelebrity_name(String celebrity_name)
	{
		this.celebrity_name = celebrity_name;
	}
	public String getCelebrity_id()
	{
		return celebrity_id;
	}
	public void setCelebrity_id(String celebrity_id)
	{
		this.celebrity_id = celebrity_id;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * Named isChecked and setChecked, so JavaBean-style tools see this as a boolean property
	 * called "checked".
	 */
	public boolean isChecked()
	{
		return isChecked;
	}
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}
}

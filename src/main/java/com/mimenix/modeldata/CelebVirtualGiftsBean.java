package com.mimenix.modeldata;

import java.util.ArrayList;

/**
 * Plain holder for a virtual gift: an id, a thumbnail URL, a subscriber count as text and a list
 * of subscriber ids.
 */
public class CelebVirtualGiftsBean {
	String vGiftId;
	String vGiftThumbURL;
	String Subscribercount;
	/**
	 * Stored and returned as the same list object, so changes made by the caller through either
	 * reference show in both.
	 */
	ArrayList<String> subScriberIds;
	public CelebVirtualGiftsBean() {
		super();
	}
	public String getvGiftId() {
		return vGiftId;
	}
	public void setvGiftId(String vGiftId) {
		this.vGiftId = vGiftId;
	}
	public String getvGiftThumbURL() {
		return vGiftThumbURL;
	}
	public void setvGiftThumbURL(String vGiftThumbURL) {
		this.vGiftThumbURL = vGiftThumbURL;
	}
	public String getSubscribercount() {
		return Subscribercount;
	}
	/**
	 * The count is separate text, and nothing here keeps it equal to the list's size.
	 */
	public void setSubscribercount(String subscribercount) {
		Subscribercount = subscribercount;
	}
	public ArrayList<String> getSubScriberIds() {
		return subScriberIds;
	}
	public void setSubScriberIds(ArrayList<String> subScriberIds) {
		this.subScriberIds = subScriberIds;
	}
	
	public CelebVirtualGiftsBean(String vGiftId, String vGiftThumbURL,
			String subscribercount, ArrayList<String> subScriberIds) {
		super();
		this.vGiftId = vGiftId;
		this.vGiftThumbURL = vGiftThumbURL;
		Subscribercount = subscribercount;
		this.subScriberIds = subScriberIds;
	}
	

}

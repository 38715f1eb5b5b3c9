/*
 * Holds one virtual gift entry: id, price text, image URL and a checked flag. It is filled through
 * setters or the four-argument constructor.
 */
package com.mimenix.modeldata;

public class SubVirtualGiftsBean
{
	/**
	 * The price is text, so any arithmetic on it needs parsing by the caller.
	 */
	String vgId,vgPrice,vgImageUrl;
	/**
	 * A primitive boolean, so it is false unless set.
	 */
	boolean isChecked;
	
	public SubVirtualGiftsBean()
	{
	}
	public String getVgId()
	{
		return vgId;
	}
	public void setVgId(String vgId)
	{
		this.vgId = vgId;
	}
	public String getVgPrice()
	{
		return vgPrice;
	}
	public void setVgPrice(String vgPrice)
	{
		this.vgPrice = vgPrice;
	}
	public String getVgImageUrl()
	{
		return vgImageUrl;
	}
	public void setVgImageUrl(String vgImageUrl)
	{
		this.vgImageUrl = vgImageUrl;
	}
	public boolean isChecked()
	{
		return isChecked;
	}
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}
	public SubVirtualGiftsBean(String vgId, String vgPrice, String vgImageUrl,
			boolean isChecked)
	{
		super();
		this.vgId = vgId;
		this.vgPrice = vgPrice;
		this.vgImageUrl = vgImageUrl;
		this.isChecked = isChecked;
	}
	
}

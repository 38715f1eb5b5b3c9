/*
 * Holds one detailed credit-spending entry as five strings: a timestamp, a celebrity name, a
 * feature, a time-or-quantity value and the credits spent. It can be built empty and filled
 * through setters, or filled in one call through the five-argument constructor; nothing is
 * validated or converted.
 */
package com.mimenix.modeldata;

public class SubCreditsHistoryDetailBean
{
	/**
	 * timeorqty is a single text field, so a duration and a count are stored in the same slot with
	 * no marker saying which.
	 */
	String dateandtime,celebrityName,feature,timeorqty,creditsspent;

	public SubCreditsHistoryDetailBean()
	{
	}
	public String getDateandtime()
	{
		return dateandtime;
	}
	public void setDateandtime(String dateandtime)
	{
		this.dateandtime = dateandtime;
	}
	public String getCelebrityName()
	{
		return celebrityName;
	}
	public void setCelebrityName(String celebrityName)
	{
		this.celebrityName = celebrityName;
	}
	public String getFeature()
	{
		return feature;
	}
	public void setFeature(String feature)
	{
		this.feature = feature;
	}
	public String getTimeorqty()
	{
		return timeorqty;
	}
	public void setTimeorqty(String timeorqty)
	{
		this.timeorqty = timeorqty;
	}
	public String getCreditsspent()
	{
		return creditsspent;
	}
	public void setCreditsspent(String creditsspent)
	{
		this.creditsspent = creditsspent;
	}
	/**
	 * The parameter order matches the field declaration, with creditsspent last.
	 */
	public SubCreditsHistoryDetailBean(String dateandtime,
			String celebrityName, String feature, String timeorqty,
			String creditsspent) {
		super();
		this.dateandtime = dateandtime;
		this.celebrityName = celebrityName;
		this.feature = feature;
		this.timeorqty = timeorqty;
		this.creditsspent = creditsspent;
	}
	
}

/*
 * Holds one credit-history entry as three strings: a timestamp, the credits spent and the credits
 * left. Callers fill it either through the setters after the empty constructor or all at once
 * through the three-argument constructor.
 */
package com.mimenix.modeldata;

public class SubCreditsHistoryBean
{
	/**
	 * Every value stays as text, so no number or date parsing or check happens here, and null is
	 * stored as given.
	 */
	String dateandtime,creditsspent,availablecredits;
	public SubCreditsHistoryBean()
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
	public String getCreditsspent()
	{
		return creditsspent;
	}
	public void setCreditsspent(String creditsspent)
	{
		this.creditsspent = creditsspent;
	}
	public String getAvailablecredits()
	{
		return availablecredits;
	}
	public void setAvailablecredits(String availablecredits)
	{
		this.availablecredits = availablecredits;
	}
	/**
	 * The arguments follow field order: time, then spent, then available.
	 */
	public SubCreditsHistoryBean(String dateandtime, String creditsspent,
			String availablecredits) {
		super();
		this.dateandtime = dateandtime;
		this.creditsspent = creditsspent;
		this.availablecredits = availablecredits;
	}
	
}

/*
 * Holds one purchase transaction as five strings: timestamp, plan bought, balance before, credits
 * awarded and balance after. The values are set through setters or the five-argument constructor
 * and returned unchanged.
 */
package com.mimenix.modeldata;

public class SubTransactionsBean
{
	/**
	 * The three credit figures are independent strings, so nothing here keeps them consistent:
	 * "100", "50" and "120" are stored just as readily as "100", "50" and "150".
	 */
	String dateandtime,planbought,previousbalance,creditsawarded,availablecredits;

	public SubTransactionsBean()
	{
	}
	/**
	 * The arguments follow field order: time, plan, previous balance, awarded, available.
	 */
	public SubTransactionsBean(String dateandtime, String planbought,
			String previousbalance, String creditsawarded,
			String availablecredits)
	{
		super();
		this.dateandtime = dateandtime;
		this.planbought = planbought;
		this.previousbalance = previousbalance;
		this.creditsawarded = creditsawarded;
		this.availablecredits = availablecredits;
	}
	public String getDateandtime()
	{
		return dateandtime;
	}
	public void setDateandtime(String dateandtime)
	{
		this.dateandtime = dateandtime;
	}
	public String getPlanbought()
	{
		return planbought;
	}
	public void setPlanbought(String planbought)
	{
		this.planbought = planbought;
	}
	public String getPreviousbalance()
	{
		return previousbalance;
	}
	public void setPreviousbalance(String previousbalance)
	{
		this.previousbalance = previousbalance;
	}
	public String getCreditsawarded()
	{
		return creditsawarded;
	}
	public void setCreditsawarded(String creditsawarded)
	{
		this.creditsawarded = creditsawarded;
	}
	public String getAvailablecredits()
	{
		return availablecredits;
	}
	public void setAvailablecredits(String availablecredits)
	{
		this.availablecredits = availablecredits;
	}
	
}

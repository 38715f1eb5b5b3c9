/*
 * Plain holder for one earnings detail row with four text fields. Amounts and quantities stay as
 * strings with no parsing or checks. It is filled through the no-arg constructor plus setters, or
 * all at once.
 */
package com.mimenix.modeldata;

public class CelebEarningDetailBean {
	String dateandtime;
	String feature;
	String timeorqty;
	String totalamount;
	public CelebEarningDetailBean() {
		super();
	}
	public String getDateandtime() {
		return dateandtime;
	}
	public void setDateandtime(String dateandtime) {
		this.dateandtime = dateandtime;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getTimeorqty() {
		return timeorqty;
	}
	public void setTimeorqty(String timeorqty) {
		this.timeorqty = timeorqty;
	}
	public String getTotalamount() {
		return totalamount;
	}
	public void setTotalamount(String totalamount) {
		this.totalamount = totalamount;
	}
	/**
	 * Arguments are all strings, so swapping two of them compiles without any warning.
	 */
	public CelebEarningDetailBean(String dateandtime, String feature,
			String timeorqty, String totalamount) {
		super();
		this.dateandtime = dateandtime;
		this.feature = feature;
		this.timeorqty = timeorqty;
		this.totalamount = totalamount;
	}
	
	

}

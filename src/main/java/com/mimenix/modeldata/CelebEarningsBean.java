/*
 * Plain holder pairing a date-time string with a total earned amount, also kept as text. It is
 * filled by setters or by the two-argument constructor.
 */
package com.mimenix.modeldata;

public class CelebEarningsBean {
	String dateandtime;
	String totalamountearned;
	public CelebEarningsBean() {
		super();
	}
	public String getDateandtime() {
		return dateandtime;
	}
	public void setDateandtime(String dateandtime) {
		this.dateandtime = dateandtime;
	}
	public String getTotalamountearned() {
		return totalamountearned;
	}
	public void setTotalamountearned(String totalamountearned) {
		this.totalamountearned = totalamountearned;
	}
	public CelebEarningsBean(String dateandtime, String totalamountearned) {
		super();
		this.dateandtime = dateandtime;
		this.totalamountearned = totalamountearned;
	}
	
	
	

}

/*
 * Holds one row of the call record table as strings; SQLiteDataBaseHandler fills it in
 * getAllRecords and getRecord and reads it in insertRecord and updateRecord.
 */
package com.mimenix.sqlitedb;

public class SQLiteCallRecordObject {
	
	/** The row id, read back by getAllRecords */
	private String id;
	/**
	 * Key for updateRecord, getRecord, getTotalDuration and deleteRecord; the schema does not make
	 * it unique, so those act on the first or on every matching row.
	 */
	private String subId;
	private String subToken;
	private String celebId;
	private String duration;
	private String feature;
	/**
	 * CallCreditsAsyncTask sends a record only while this equals "0", ignoring case.
	 */
	private String isUpdated;
	private String subEmail;	 
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubId() {
		return subId;
	}
	public void setSubId(String subId) {
		this.subId = subId;
	}
	public String getSubToken() {
		return subToken;
	}
	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}
	
	public String getCelebId() {
		return celebId;
	}
	public void setCelebId(String celebId) {
		this.celebId = celebId;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getIsUpdated() {
		return isUpdated;
	}
	public void setIsUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}
	public String getSubEmail() {
		return subEmail;
	}
	public void setSubEmail(String subEmail) {
		this.subEmail = subEmail;
	}
	
}

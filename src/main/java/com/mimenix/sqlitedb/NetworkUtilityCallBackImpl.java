/*
 * Two callbacks, one for a network connection succeeding, one failing.
 */
package com.mimenix.sqlitedb;

public interface NetworkUtilityCallBackImpl {
	
	void onNetworkConnectionSuccess();
	
	void onNetworkConnectionFailed();

}

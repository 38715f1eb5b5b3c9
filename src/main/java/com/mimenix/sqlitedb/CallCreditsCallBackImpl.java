/*
 * Receives the CallCreditsAsyncTask result: onSuccess for non-null, otherwise onFailure.
 */
package com.mimenix.sqlitedb;

public interface CallCreditsCallBackImpl {
	
	void onSuccess(String result);
	
	void onFailure(String result);

}

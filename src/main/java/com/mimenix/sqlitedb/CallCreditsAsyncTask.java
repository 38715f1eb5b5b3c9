package com.mimenix.sqlitedb;

import android.content.Context;
import android.os.AsyncTask;

import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the first stored call record to the server. On any non-null response it clears the local
 * table and reports success.
 */
public class CallCreditsAsyncTask extends AsyncTask<String, String, String> {

	Context context;
	CallCreditsCallBackImpl callBackImpl;
	
	public CallCreditsAsyncTask(Context context, CallCreditsCallBackImpl callBackImpl) {
		this.context = context;
		this.callBackImpl = callBackImpl;
	}

	@Override
	protected String doInBackground(String... params) {
		String responce = null;

		if (Utils.checkisInterNetConnectionAvailable(context)) {
			SQLiteDataBaseHandler db = new SQLiteDataBaseHandler(context);

			SQLiteCallRecordObject callRecordObj = db.getAllRecords();

			// Only a record whose IS_UPDATED is "0" is sent. An empty table, another flag value or
			// no connection leaves the result null, so onFailure runs.
			if ((callRecordObj != null) && (callRecordObj.getIsUpdated().equalsIgnoreCase("0"))) {

				JSONObject json = new JSONObject();

				try {
					json.put("celebrity_id", "" + callRecordObj.getCelebId());
					json.put("feature", callRecordObj.getFeature());
					json.put("timeorqty", callRecordObj.getDuration());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String UserUpDateURL = "https://backend.example/api/v1/subscribers/spent";
				responce = HttpPostConnection.jsonPostServiceEmailTokenCall(UserUpDateURL, json, callRecordObj.getSubEmail(), callRecordObj.getSubToken());

			}

		}

		return responce;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Any non-null response counts as success. Every stored row is then deleted, not only the
		// one just sent.
		if (result != null) {

			SQLiteDataBaseHandler db = new SQLiteDataBaseHandler(context);
			db.deleteAllRecords();
			
			callBackImpl.onSuccess(result);

		} else {
			// result is always null on this path.
			callBackImpl.onFailure(result);
		}

	}

}

package com.mimenix.sqlitedb;

import android.content.Context;
import android.os.AsyncTask;

import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the stored call records to the server, removing each one the server answered. On a
 * non-null last response it reports success.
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
		String response = null;

		if (Utils.checkisInterNetConnectionAvailable(context)) {
			SQLiteDataBaseHandler db = new SQLiteDataBaseHandler(context);

			SQLiteCallRecordObject callRecordObj = db.getAllRecords();

			// Each record whose IS_UPDATED is "0" is sent in turn and removed once the server has
			// answered. An empty table, another flag value or no answer ends the loop, and the
			// records not sent stay for the next run. No connection leaves the result null, so
			// onFailure runs.
			while ((callRecordObj != null) && (callRecordObj.getIsUpdated().equalsIgnoreCase("0"))) {

				JSONObject json = new JSONObject();

				try {
					json.put("celebrity_id", "" + callRecordObj.getCelebId());
					json.put("feature", callRecordObj.getFeature());
					json.put("timeorqty", callRecordObj.getDuration());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String UserUpDateURL = "https://backend.example/api/v1/subscribers/spent";
				response = HttpPostConnection.jsonPostServiceEmailTokenCall(UserUpDateURL, json, callRecordObj.getSubEmail(), callRecordObj.getSubToken());
				if (response == null) {
					break;
				}
				db.deleteRecordById(callRecordObj.getId());
				callRecordObj = db.getAllRecords();
			}

		}

		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Any non-null response counts as success. The records sent are already deleted.
		if (result != null) {

			callBackImpl.onSuccess(result);

		} else {
			// result is always null on this path.
			callBackImpl.onFailure(result);
		}

	}

}

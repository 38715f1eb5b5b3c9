package com.mimenix.celeb.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mimenix.celeb.webservices.HttpPostConnection;

import org.json.JSONObject;

/**
 * Posts one JSON body without auth to the given url while a loading dialog is shown, and hands the
 * response (null on failure) to the caller on the UI thread.
 */
public class AsyncTaskClass extends AsyncTask<JSONObject, Void, String> {

	public interface BackGroundServiceCall {
		void doPostExecute(String result);
	}

	private BackGroundServiceCall callBack;
	private Context context;
	private String url;
	private ProgressDialog dialog;

	public AsyncTaskClass(BackGroundServiceCall callBack, Context context, String url) {
		this.callBack = callBack;
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = Utils.showLoadingDialog(context);
	}

	@Override
	protected String doInBackground(JSONObject... params) {
		return HttpPostConnection.jsonPostServiceCall(url, params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		callBack.doPostExecute(result);
	}

}

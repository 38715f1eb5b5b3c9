/*
 * Shows one news item for the celebrity whose id is held in SubscriberDashboard.celebID. onCreate
 * builds a URL from the "newsID" extra and that id and, if a connection is available, starts a
 * background GET that sends the stored login email and token. The result returns on the UI thread,
 * where a null response or bad JSON shows a server error dialog that closes the screen, and a good
 * response fills the title and HTML content views. Inline images in the content come from a local
 * getter that knows only one source name.
 */
package com.mimenix.subscriberdashboard;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberNewsDetailView extends ActionBarActivity {
	ActionBar actionBar;
	TextView title, content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.celebnewsdetailview);
		actionBar = this.getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> News in Detail </font>"));
		FontHelper.applyFont(SubscriberNewsDetailView.this, findViewById(R.id.newsdetail),
				getResources().getString(R.string.fonttype));
		
		// The title and content views are looked up only inside this branch, and this branch is
		// the only place the fetch starts, so updateUI always finds them set.
		Bundle dataBundle = getIntent().getExtras();
		if (dataBundle != null) {
			String newsId = dataBundle.getString("newsID");
			String celebrityId = SubscriberDashboard.celebID;
			title = (TextView) findViewById(R.id.newsTitle);
			content = (TextView) findViewById(R.id.newscontent);
			
			// If either id is null, no request is sent and no alert is shown, so the screen stays
			// as the layout leaves it.
			if (newsId != null && celebrityId != null) {
				if (Utils.checkisInterNetConnectionAvailable(SubscriberNewsDetailView.this)) {
					String urlValue = "https://app-backend.example/api/v1/celebrities/" + celebrityId + "/news/" + newsId;
					new getNewsDescription().execute(urlValue);
				} else {
					CustomAlerts.displayNetworkErrorDialog(SubscriberNewsDetailView.this);
				}
				
			}
		}
		
	}
	

	private void updateUI(String response) {
		try {
			// A malformed body or a missing key shows the server error and closes the screen.
			JSONObject json = new JSONObject(response);
			title.setText(json.getString("news_title"));
			content.setText(Html.fromHtml(json.getString("news_content"), new ImageGetter(), null));
			title.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
				
		} catch (JSONException err) {
			err.printStackTrace();
			CustomAlerts.displayDialogFinishActivity(SubscriberNewsDetailView.this,
					getResources().getString(R.string.servererror));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean flag = false;
		// Closes this screen and the two earlier ones reached through static fields, so both
		// fields must be set or this throws.
		if (menuItem.getItemId() == R.id.homeButton) {
			finish();
			SubscriberCelebNews.newsPost.finish();
			SubscriberDashboard.dbAct.finish();
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(menuItem);
			
		}
		return flag;
	}
	
	/**
	 * Returns a drawable only for one exact source name; every other image gets null.
	 */
	private class ImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			if (source.equals("hughjackman.jpg")) {
				drawable = getResources().getDrawable(R.drawable.ic_drawer);
				// Bounds must be set here because a drawable with empty bounds draws nothing
				// inside the text.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	}
	
	private class getNewsDescription extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(SubscriberNewsDetailView.this);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// With no stored login, no request is sent and null is returned, which onPostExecute
			// handles like a failed fetch.
			UserLoginDetailsBean loginObject = SharedPreferencesData.getloginObjectData(SubscriberNewsDetailView.this);
			if (loginObject != null) {
				response = HttpPostConnection.httpNormalGetMethodCall(params[0], loginObject.getEmail(), loginObject.getUserToken());
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The null check covers a loading helper that returned no dialog.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			if (result != null ) {
				updateUI(result);
			} else {
				CustomAlerts.displayDialogFinishActivity(SubscriberNewsDetailView.this,
						getResources().getString(R.string.servererror));
			}
		}
	}
}

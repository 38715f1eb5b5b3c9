/*
 * An activity that shows one web page inside an embedded WebView, with the address taken from the
 * intent extra "webViewUrl". The page loads only when the intent has extras and a network
 * connection is available; otherwise a network error dialog is shown. The nested client keeps
 * clicked links inside the same view. The back key steps back through page history before closing,
 * and the home menu item closes this activity together with the dashboard activity.
 */
package com.mimenix.subscriberdashboard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;
import com.obvodor.celeb.R;

public class WebViewClass extends ActionBarActivity 
{
	/**
	 * Set in onCreate and read again in onKeyDown to check and walk the page history.
	 */
	WebView web;
	ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> "+"Facebook fan Page"+"  </font>"));
		FontHelper.applyFont(this, findViewById(R.id.subscriberdashboard), getResources().getString(R.string.fonttype));
		 
		web = (WebView) findViewById(R.id.webView);
		// Without this client, clicked links would be handed to the system instead of loading
		// here.
		web.setWebViewClient(new myWebClient());
		web.getSettings().setJavaScriptEnabled(true);
		Bundle extras = getIntent().getExtras(); 
		// With no extras, nothing is loaded and the view stays blank.
		if (extras != null) 
		{	
			if(Utils.checkisInterNetConnectionAvailable(WebViewClass.this))
			{
				String url=extras.getString("webViewUrl");
				web.loadUrl(url);
			}
			else
			{
				CustomAlerts.displayNetworkErrorDialog(WebViewClass.this);
			}	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == R.id.homeButton)
		{
			finish();
			// Also finishes the activity held in the static SubscriberDashboard.dbAct, so both
			// screens close together.
			SubscriberDashboard.dbAct.finish();			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);
		}
		 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loads the link into the same view and returns true, which tells WebView that the
			// navigation has been handled here.
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// Back first steps through page history. Back with no history finishes the activity before
		// default handling runs; any other key gets default handling only.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) 
    	{
				web.goBack();
				return true;
		}
		else
		{
			
			if (keyCode == KeyEvent.KEYCODE_BACK)
				finish();
			return super.onKeyDown(keyCode, event);
		}	
	}
}

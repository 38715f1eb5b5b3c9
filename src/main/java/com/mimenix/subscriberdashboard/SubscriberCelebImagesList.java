/*
 * Shows a three-column grid of a celebrity's images, built from a JSON string passed in the
 * "webViewUrl" intent extra. onCreate sets up the action bar and hides button1. initializeView
 * then parses the "images" array into the static imagesList and attaches a new
 * SubCelebImagesGridViewAdapter to it. Without extras nothing is parsed and no adapter is set.
 */
package com.mimenix.subscriberdashboard;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.modeldata.SubCelebImagesListBean;
import com.mimenix.subscriberadapters.SubCelebImagesGridViewAdapter;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberCelebImagesList extends ActionBarActivity {

	ActionBar actionBar;
	/**
	 * The static list and adapter outlive any one instance. The list is cleared in initializeView
	 * and onDestroy, and the adapter dropped in onDestroy, so they only hold the screen being shown.
	 */
	public static ArrayList<SubCelebImagesListBean> imagesList=new ArrayList<SubCelebImagesListBean>();
	Dialog dialog;

	public static SubCelebImagesGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);

		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> Images  </font>"));
		FontHelper.applyFont(SubscriberCelebImagesList.this, findViewById(R.id.subscriberdashboard),getResources().getString(R.string.fonttype)); 
		findViewById(R.id.button1).setVisibility(View.GONE);
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){

			String result=extras.getString("webViewUrl");

			initializeView(result);
		}

	}

	private void initializeView(String result){

		// Cleared first so the shared static list holds only this screen's images.
		imagesList.clear();
		JSONObject json = null;
		try {
			json = new JSONObject(result);

			JSONArray jsonArray=json.getJSONArray("images");

			// Each item needs "imageid", "imageprice", "purchased" and "imageThumbnailURL"; a
			// missing key ends the loop and keeps the images read so far.
			for(int i=0;i<jsonArray.length();i++){

				imagesList.add(new SubCelebImagesListBean(jsonArray.getJSONObject(i).getString("imageid"), jsonArray.getJSONObject(i).getString("imageprice"),jsonArray.getJSONObject(i).getString("purchased"),jsonArray.getJSONObject(i).getString("imageThumbnailURL")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a parse error, so the grid shows whatever was added, which may be
		// nothing.
		GridView gv=(GridView)findViewById(R.id.gridView1);
		adapter=new SubCelebImagesGridViewAdapter(SubscriberCelebImagesList.this, imagesList);
		gv.setNumColumns(3);
		gv.setAdapter(adapter);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onSuper = false;

		// Home closes this screen and the dashboard through the dashboard's static reference.
		if(item.getItemId()==R.id.homeButton){
			finish();

			SubscriberDashboard.dbAct.finish();
			onSuper=true;

		}else{
			onSuper=super.onOptionsItemSelected(item);
		}

		return onSuper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared list and drops the adapter, so the next opening starts with no images
		// left over.
		imagesList.clear();
		adapter=null;
	}
}

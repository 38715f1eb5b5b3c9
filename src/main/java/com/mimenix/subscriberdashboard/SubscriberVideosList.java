/*
 * Lists videos parsed from a JSON string passed in the "webViewUrl" extra. initializeView fills
 * the static videosList from the "videos" array and binds it to the list view through a new
 * SubCelebrityVideosListAdapter, also kept in a static field. The shared list is cleared before
 * each parse and again in onDestroy. The home item finishes this screen and the dashboard
 * activity.
 */
package com.mimenix.subscriberdashboard;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.modeldata.SubCelebVideosListBean;
import com.mimenix.subscriberadapters.SubCelebrityVideosListAdapter;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberVideosList extends ActionBarActivity {
	
	
	ActionBar actionBar;
	/**
	 * Static, so the adapter built last stays reachable through the class; each initializeView
	 * replaces it.
	 */
	public static SubCelebrityVideosListAdapter adapter;
	
	public static ArrayList<SubCelebVideosListBean> videosList=new ArrayList<SubCelebVideosListBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscriberhome);
		
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> Videos  </font>"));   
		FontHelper.applyFont(this, findViewById(R.id.subscriberdashboard), getResources().getString(R.string.fonttype));
		
		Bundle extras=getIntent().getExtras();
		// Without extras no JSON is parsed and no adapter is set on the list view.
		if(extras!=null){
		    String result=extras.getString("webViewUrl");
		    initializeView(result);
		   }
		
	}
	
	
	private void initializeView(String response) {
		// The list is static and shared, so clearing it first keeps entries from an earlier screen
		// from mixing in.
		videosList.clear();
		try{
			JSONObject jsonObject=new JSONObject(response);
		    JSONArray jsonArray=jsonObject.getJSONArray("videos");
			   for (int i = 0; i < jsonArray.length(); i++) {
				   
				   // Each video object needs all five keys; getString throws on a missing one, the
				   // catch ends the loop there, and earlier entries stay in the list.
				   videosList.add(new SubCelebVideosListBean(jsonArray.getJSONObject(i)
	    					.getString("videoid"),jsonArray.getJSONObject(i)
	    					.getString("videoprice"),jsonArray.getJSONObject(i)
	    					.getString("purchased"),jsonArray.getJSONObject(i)
	    					.getString("videothumbnail"),jsonArray.getJSONObject(i)
	    					.getString("videoURL")));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Runs even after a parse failure, so the list shows whatever entries were read before it.
		ListView lv=(ListView)findViewById(R.id.listView1);
		
		adapter=new SubCelebrityVideosListAdapter(this, videosList);
		
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the home item; any other item returns whatever the superclass handling returns.
		boolean dispatched=true;
		
		switch (item.getItemId())
        {
            case R.id.homeButton:
            	finish();
            	SubscriberDashboard.dbAct.finish();
            	break;
            default:
                dispatched = super.onOptionsItemSelected(item);
                break;
		}
		return dispatched;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared list so it holds no stale videos after this screen closes.
		videosList.clear();
		
	}
	
	

}

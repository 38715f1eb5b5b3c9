/*
 * Lists a celebrity's news titles from a JSON string passed in the "webViewUrl" intent extra, and
 * opens SubscriberNewsDetailView for the tapped item. initializeView fills newslist from the
 * "news" array, one SubCelebNewsListBean per id and title. The adapter is built on that same list,
 * so a click position indexes newslist directly. The running instance is also published through
 * the static newsPost field.
 */
package com.mimenix.subscriberdashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.modeldata.SubCelebNewsListBean;
import com.mimenix.subscriberadapters.SubCelebrityNewsAdapter;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberCelebNews extends ActionBarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Static reference to the running instance, set in onCreate and cleared when it finishes, so
	 * other classes can reach it.
	 */
	public static Activity newsPost;
	ActionBar actionBar;
	ArrayList<SubCelebNewsListBean> newslist=new ArrayList<SubCelebNewsListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscriberhome);
		newsPost=this;
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> News  </font>"));
		FontHelper.applyFont(SubscriberCelebNews.this, findViewById(R.id.subscriberdashboard),getResources().getString(R.string.fonttype)); 

		Bundle extras=getIntent().getExtras();
		if(extras!=null){

			String result=extras.getString("webViewUrl");

			initializeView(result);
		}

	}

	private void initializeView(String result){
		// Cleared first so the list holds only titles from this parse.
		newslist.clear();

		JSONObject json;
		try {
			json = new JSONObject(result);

			JSONArray jsonArray=json.getJSONArray("news");

			for(int i=0;i<jsonArray.length();i++){

				String newsid=jsonArray.getJSONObject(i).getString("news_id");
				String newsTitle=jsonArray.getJSONObject(i).getString("news_title");
				newslist.add(new SubCelebNewsListBean(newsid,newsTitle));
			}
			// The adapter and click listener are set only inside the try, so any parse error,
			// including a missing key in one item, leaves the list view without an adapter.
			ListView lv=(ListView)findViewById(R.id.listView1);
			SubCelebrityNewsAdapter adapter=new SubCelebrityNewsAdapter(SubscriberCelebNews.this, newslist);
			lv.setAdapter(adapter);
			lv.setDividerHeight(0);
			lv.setOnItemClickListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		Intent intent=new Intent(SubscriberCelebNews.this,SubscriberNewsDetailView.class);
		// Only the news id is passed on, under the key "newsID".
		intent.putExtra("newsID", newslist.get(position).getNewsId());
		startActivity(intent);
		overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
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
			onSuper= super.onOptionsItemSelected(item);
		}
		return onSuper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real finish clears newsPost; a destroy for a configuration change keeps it, and
		// the next onCreate replaces it.
		if (isFinishing()) {
			newsPost=null;
		}
	}

}

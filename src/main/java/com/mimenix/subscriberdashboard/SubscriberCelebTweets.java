/*
 * Shows a list of a celebrity's tweets from a JSON string passed in the "webViewUrl" intent extra,
 * titled with the celebrity name from shared preferences. initializeView expects a top-level JSON
 * array whose objects carry "profile_image", "profile_name" and "text". It turns each object into
 * a SubCelebTweetsListBean and binds the list to a SubCelebrityTweetsAdapter.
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
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubCelebTweetsListBean;
import com.mimenix.subscriberadapters.SubCelebrityTweetsAdapter;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SubscriberCelebTweets extends ActionBarActivity {

	ArrayList<SubCelebTweetsListBean> celebTweetsList=new ArrayList<SubCelebTweetsListBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscriberhome);

		ActionBar actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));

		SubCelebListDataBean subSelectedList=SharedPreferencesData.getSelectedCelebObjectData(this);
		// With no selected celebrity, the action bar keeps its default title.
		if(subSelectedList!=null){
			actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> "+subSelectedList.getCelebName()+" Tweets </font>"));
		}
		FontHelper.applyFont(SubscriberCelebTweets.this, findViewById(R.id.subscriberdashboard),getResources().getString(R.string.fonttype)); 

		Bundle extras=getIntent().getExtras();
		if(extras!=null){

			String result=extras.getString("webViewUrl");

			initializeView(result);
		}

	}

	private void initializeView(String result){

		celebTweetsList.clear();
		JSONArray jsonArray;
		try {
			// Unlike the news and images screens, the extra is parsed as a bare array rather than
			// an object holding a named array.
			jsonArray = new JSONArray(result);

			for(int i=0;i<jsonArray.length();i++){

				celebTweetsList.add(new SubCelebTweetsListBean(jsonArray.getJSONObject(i).getString("profile_image"), jsonArray.getJSONObject(i).getString("profile_name"),jsonArray.getJSONObject(i).getString("text")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list view is set up after the try, so a parse error still shows the tweets read
		// before it, or an empty list.
		ListView lv=(ListView)findViewById(R.id.listView1);
		SubCelebrityTweetsAdapter adapter=new SubCelebrityTweetsAdapter(SubscriberCelebTweets.this, celebTweetsList);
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
		boolean onSuper = false;
		// Home closes this screen and the dashboard through the dashboard's static reference.
		if(item.getItemId()==R.id.homeButton){

			finish();
			SubscriberDashboard.dbAct.finish();

			onSuper=true;
		}
		else{
			onSuper= super.onOptionsItemSelected(item);
		}

		return onSuper;
	}

}

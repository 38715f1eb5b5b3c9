/*
 * Shows one private message in full: onCreate styles the action bar and puts the "replyMessage"
 * intent extra into the text view, and the home menu item closes this screen together with the
 * message list and dashboard screens through their static activity references.
 */
package com.mimenix.subscriberdashboard;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.obvodor.celeb.R;

public class SubscriberPvtMsgReplyView extends ActionBarActivity {

	ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subpvtmsgreplydetail);
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable( this.getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\">"
				+ " Message in detail "+" " + "</font>"));
		FontHelper.applyFont(this, findViewById(R.id.submsgreplydetail), getResources().getString(R.string.fonttype));
		Bundle extras=getIntent().getExtras();
		// Without extras the text view keeps whatever the layout gives it.
		if(extras!=null){
			String messageData=extras.getString("replyMessage");
			TextView tv=(TextView)findViewById(R.id.textView1);
			tv.setText(messageData);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.homeButton:
			finish();
			// pvtAct is set in SubscriberPvtMessages.onCreate; this line needs that screen to have
			// been created first.
			SubscriberPvtMessages.pvtAct.finish();
			SubscriberDashboard.dbAct.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

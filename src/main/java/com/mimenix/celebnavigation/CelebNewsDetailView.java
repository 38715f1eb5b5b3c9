/*
 * Shows one news item in detail. onCreateView sets the shared header title, hides the header
 * buttons, reads the stored login and the "newsId" argument, and, when online and logged in,
 * starts getNewsDescription with a URL built from the user ID and news ID. The task shows a
 * loading dialog, fetches the item on a background thread with the user's email and token, then
 * dismisses the dialog and passes the response to updateUI. updateUI fills the title and renders
 * the content as HTML, with ImageGetter supplying inline images.
 */
package com.mimenix.celebnavigation;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CelebNewsDetailView extends Fragment{
	
	UserLoginDetailsBean userLoginData;
	TextView title,content;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.celebnewsdetailview, container, false);
		CelebNavigationLanding.navigationTitle.setText("News in Detail");
		//make all the Buttons in Header as Invisible
		CelebNavigationLanding.hideAllButtons();
		FontHelper.applyFont(getActivity(), v.findViewById(R.id.newsdetail), getResources().getString(R.string.fonttype));
		initializeView(v);
		// The fresh bean is replaced at once by the stored login, which may be null; both the URL
		// building here and the background fetch check for that.
		userLoginData = new UserLoginDetailsBean();
		userLoginData=SharedPreferencesData.getloginObjectData(getActivity());
		String newsId=getArguments().getString("newsId");
		// With no news ID or no stored login nothing is fetched, and the title and content keep
		// whatever state the layout gives them.
		if(newsId!=null){
			if(Utils.checkisInterNetConnectionAvailable(getActivity())){
				if(userLoginData!=null){
					String newsUrl="https://api.starportal.example/api/v1/celebrities/"+userLoginData.getUserID()+"/news/"+newsId;
					new getNewsDescription().execute(newsUrl);
				}
			}else{
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}
		}
		return v;
	}
	
	private void initializeView(View v){
		title=(TextView)v.findViewById(R.id.newsTitle);
		content=(TextView)v.findViewById(R.id.newscontent);
	}
	
	/**
	 * Expects a JSON object with "news_title" and "news_content"; a parse failure or a missing key
	 * only logs the stack trace, so neither view is made visible.
	 */
	private void updateUI(String userdata){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(userdata);
			title.setText(jsonObject.getString("news_title"));
			String MY_HTML =jsonObject.getString("news_content");
			// Each img source in the HTML is resolved through ImageGetter, and no tag handler is
			// passed for unknown tags.
			content.setText(Html.fromHtml(MY_HTML,new ImageGetter(),null));
			title.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private class getNewsDescription extends AsyncTask<String, String, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String responsedata=null;
			if(userLoginData!=null){
				responsedata=HttpPostConnection.httpNormalGetMethodCall(params[0], userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return responsedata;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			// The loading dialog is dismissed before parsing, so it closes whether or not the
			// response can be shown.
			updateUI(result);
		}
		
	}
	private class ImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;

			// Only this one fixed source name maps to a bundled drawable; every other source gets
			// null back from this getter.
			if (source.equals("hughjackman.jpg")) {
				int imageId = R.drawable.ic_drawer;
				drawable = getResources().getDrawable(imageId);
				// Bounds are set to the drawable's intrinsic size because the image is laid out
				// from its bounds.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};

}

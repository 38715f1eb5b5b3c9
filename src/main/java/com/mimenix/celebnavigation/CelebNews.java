/*
 * Shows the celebrity's own news titles in a list, fetched on a background task from a server
 * endpoint using the stored email and token. The list and adapter are static, so their contents
 * outlive a fragment instance. The isNewNewsPosted flag asks the next view creation to fetch
 * again. The landing activity's header title and edit icon are reused: the icon opens the post
 * screen, and tapping a row opens the detail screen with that row's news id. Both screens are
 * added to the back stack.
 */
package com.mimenix.celebnavigation;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebadapters.CelebNewsAdapter;
import com.mimenix.modeldata.SubCelebNewsListBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebNews extends Fragment implements AdapterView.OnItemClickListener{

	ListView lv;
	/**
	 * Static, so a recreated view binds to the previous contents right away, before any new fetch
	 * finishes.
	 */
	public static ArrayList<SubCelebNewsListBean> newsList=new ArrayList<SubCelebNewsListBean>();
	public static CelebNewsAdapter adapter;
	/**
	 * When true at view creation, a second fetch starts and the flag is cleared; onDestroy also
	 * clears it.
	 */
	public static boolean isNewNewsPosted=false;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		/**
		 * LAYOUT FOR THIS FRAGMENT
		 */
		View view = inflater.inflate(R.layout.subscriberhome,container,false);
		/**
		 * TITLE FOR FRAGMENT WILL MAINTAIN WITHIN NEWS FRAGMENT ONLY
		 */
		CelebNavigationLanding.navigationTitle.setText("News");
		CelebNavigationLanding.showEditButton();
		/**
		 * Initialize View
		 */
		initializeView(view);
		// A fragment restored from the back stack gets onCreateView again but not onCreate, so
		// this is the only fetch in that case.
		if(isNewNewsPosted){
			isNewNewsPosted=false;
			new getCelebOwnNewsPost().execute();
		}
		return view;
	}
	
	/**
	 * Initialize View
	 * @param view
	 */
	private void initializeView(View view){
		// The listener replaces any earlier one on the landing activity's shared edit icon.
		CelebNavigationLanding.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm=getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.addToBackStack(null);
				CelebNewsPost post=new CelebNewsPost();
				ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
				ft.replace(R.id.fragment_container, post);
				ft.commit();
			}
		});
		lv=(ListView) view.findViewById(R.id.listView1);
		adapter = new CelebNewsAdapter(getActivity(),newsList);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetches only when a connection exists; otherwise a network dialog appears and the list
		// keeps its old static contents.
		if(Utils.checkisInterNetConnectionAvailable(getActivity())){
		 new getCelebOwnNewsPost().execute();
		}else{
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}
	
	/**
	 * HANDLE ACCORDING TO NEWS ARRAY AND ADAPTER
	 * @param result
	 */
	private void handleCelebOwnNewsData(String result){
		// The list is cleared even on a null result, which comes from missing login data; the
		// adapter is told so.
		newsList.clear();
		// A null result comes from missing login data; the list was already cleared, so the
		// adapter is told to redraw empty.
		if(result==null){
			adapter.notifyDataSetChanged();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// Expects a top-level "news" array whose items hold news_id and news_title. A missing
			// key throws, the exception is printed, and the adapter is not rebuilt.
			JSONArray jsonArray = json.getJSONArray("news");
			for(int i=0;i<jsonArray.length();i++){
				String newsid=jsonArray.getJSONObject(i).getString("news_id");
				String newsTitle=jsonArray.getJSONObject(i).getString("news_title");
				newsList.add(new SubCelebNewsListBean(newsid, newsTitle));
			}
			if(newsList.size()==0){
				// An empty array still rebuilds the adapter below, after showing this alert.
				CustomAlerts.displayCustomAlertDialog(getActivity(), "No News Available");
			}
			adapter = new CelebNewsAdapter(getActivity(),newsList);
			lv.setAdapter(adapter);
			lv.setDividerHeight(0);
			lv.setOnItemClickListener(this);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FragmentManager fm=getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(null);
		Bundle args=new Bundle();
		// The tapped position indexes newsList directly, so the list must match what the adapter
		// shows.
		args.putString("newsId", newsList.get(position).getNewsId());
		CelebNewsDetailView post = new CelebNewsDetailView();
		post.setArguments(args);
		ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
		ft.replace(R.id.fragment_container, post);
		ft.commit();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isNewNewsPosted=false;
	}
	
	
	
	private class getCelebOwnNewsPost extends AsyncTask<String,String,String>{

		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}	
			@Override
			protected String doInBackground(String... params) {
				// Stays null when no login data is stored; handleCelebOwnNewsData treats that as
				// an empty list.
				String responseString=null;
				UserLoginDetailsBean userLoginData=new UserLoginDetailsBean(); 
				userLoginData = SharedPreferencesData.getloginObjectData(getActivity()); 
				if(userLoginData!=null){
					String serverUrl = "https://celeb.example/api/v1/celebrities/news";
					responseString=HttpPostConnection.httpNormalGetMethodCall(serverUrl,userLoginData.getEmail(),userLoginData.getUserToken());
				}
				return responseString;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed before the data is handled, and only if it is still
				// showing.
				if(dialog!=null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				handleCelebOwnNewsData(result);
			}
	}
	
}

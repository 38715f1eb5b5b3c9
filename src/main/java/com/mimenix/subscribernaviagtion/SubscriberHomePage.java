/*
 * Shows the subscriber's celebrity list from the shared static celebrity data. Online celebrities
 * come first, and each group is sorted by name. When there are ten or more entries the list is
 * split into pages with a row of numbered footer buttons. Every display path rebuilds the list
 * through sortOfflineOnlineList, which then shows all rows, shows one page, or refreshes statuses
 * in place, while the static celeblist and adapter hold what the ListView currently shows. Name
 * searches run on a background task, and a non-empty result is stored in CommonStaticData before
 * the search results fragment replaces this one. Tapping a row, or arriving with a celebrity id in
 * the arguments, stores that celebrity in shared preferences and opens the dashboard.
 */
package com.mimenix.subscribernaviagtion;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.quickaction.ActionItem;
import com.mimenix.quickaction.QuickAction;
import com.mimenix.sqlitedb.SQLiteDataBaseHandler;
import com.mimenix.subscriberadapters.SubCelebrityListAdapter;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the ListView's item-click listener each time an adapter is set, so row taps
 * arrive in onItemClick.
 */
public class SubscriberHomePage extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Rows bound to the current adapter: the whole sorted list when unpaged, or only the current
	 * page's rows. It is cleared before each rebuild and appended to, except in a status refresh,
	 * which replaces entries in place.
	 */
	public static ArrayList<SubCelebListDataBean> celeblist = new ArrayList<SubCelebListDataBean>();
	public static SubCelebrityListAdapter adapter;
	/**
	 * Index of the tapped row within celeblist, so when paged it is relative to the page shown.
	 */
	public static int selectedCelebPosition = 0;
	/**
	 * Zero-based page index last shown; a status refresh reloads this page.
	 */
	public static int currentPaginationNumber = 0;
	SubCelebListDataBean selectedCelebList = new SubCelebListDataBean();

	/**
	 * Working copy refilled from CommonStaticData on every sort; after sortOfflineOnlineList it
	 * holds online entries and then offline entries, each group in name order.
	 */
	ArrayList<SubCelebListDataBean> allCelebritiesList = new ArrayList<SubCelebListDataBean>();
	/**
	 * Scratch lists for the two status groups; cleared at the start of every sort.
	 */
	ArrayList<SubCelebListDataBean> onlineCelebList = new ArrayList<SubCelebListDataBean>();
	ArrayList<SubCelebListDataBean> offlineCelebList = new ArrayList<SubCelebListDataBean>();
	ListView lv;
	/**
	 * Entry count taken once in handleCelebListData and used to count footer pages. NUM_ITEMS_PAGE
	 * starts at 10 and is reset by handleCelebListSizeLimit when the list is paged.
	 */
	public int TOTAL_LIST_ITEMS = 0;
    public int NUM_ITEMS_PAGE = 10;

    /**
     * Footer state built by Btnfooter: one TextView and one wrapper layout per page. While
     * noOfBtns is 0, CheckBtnBackground loops over nothing.
     */
    private int noOfBtns;
    private TextView[] btns;
    private LinearLayout[] testlayouts;

    Handler handler;
    
   @Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
	   View view = inflater.inflate(R.layout.subhome, container,false);
	   
	   handler = new Handler();
	    
	   initializeView(view);
	   
	   // Without static celebrity data no adapter is set. The refresh in onStart then does nothing
	   // too, because allCelebritiesList stays empty.
	   if(CommonStaticData.getCelebrityListStaticData() != null){
		   handleCelebListData(view);
	   }
	    
	   SubscriberLandingPage.showNavTitleNormalAdvSearch();
	   FontHelper.applyFont(getActivity(), view.findViewById(R.id.layout1), getResources().getString(R.string.fonttype));
		return view;
	}

   /**
    * Filled from the fragment arguments. A non-empty celebId makes loadSubNavigationpage open that
    * celebrity's dashboard once the list is shown.
    */
   String bundleCelebId = "";
   String bundlePushType = "";
   @Override
   public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // onCreate runs before onCreateView, so these values are set before handleCelebListData
	   // reaches loadSubNavigationpage.
	   Bundle bundle = this.getArguments();
	  if (bundle != null) {
		 bundleCelebId = bundle.getString("celebId");
		 bundlePushType = bundle.getString("pushType");
	  }
	  
	  checkUserCreditsSQLiteDB();
	   
   }
   
   /**
    * Wires the landing page's static navigation controls. Setting a listener replaces any listener
    * set on them before.
    */
   private void initializeView(View view){
	   SubscriberLandingPage.navigationTitle.setText("Celebrity List");
	   SubscriberLandingPage.navigationTitle.setVisibility(View.VISIBLE);
	   
	   SubscriberLandingPage.normalsearch.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SubscriberLandingPage.searchBar.setText("");
			SubscriberLandingPage.showNormalSearchButton();
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.searchboxrighttoleft);
			SubscriberLandingPage.searchBar.startAnimation(anim);
		} 
	});
	
	// Hides the search bar and pops a vertical QuickAction menu with one "Next" item, anchored at
	// the tapped button.
	SubscriberLandingPage.advSearch.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SubscriberLandingPage.searchBar.setVisibility(View.GONE);
			ActionItem nextItem 	= new ActionItem("Next");
			   QuickAction quickAction = new QuickAction(getActivity(), QuickAction.VERTICAL);
				 //add action items into QuickAction
			   quickAction.addActionItem(nextItem);
			  
			 //Show Quick action
	        quickAction.show(v);
	        
		}
	});
	
	SubscriberLandingPage.searchButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A blank or whitespace-only name shows a toast and sends no request.
			if(SubscriberLandingPage.searchBar.getText().toString().trim().equalsIgnoreCase("")){
				Utils.displayToastMessage(getActivity(), "Please Enter a Name");		
			}else{
				SubscriberLandingPage.showNavTitleNormalAdvSearch();
				String constructWSUrl = "https://api.fanstar.example/api/v1/subscribers/search_celebrity";
				// Uri.Builder encodes the trimmed name as the "name" query parameter.
				String constructURl = Uri.parse(constructWSUrl).buildUpon()
						.appendQueryParameter("name", SubscriberLandingPage.searchBar.getText().toString().trim())
						.build().toString();
				
				// Connectivity is checked first; without a connection a network error dialog is
				// shown instead of starting the task.
				if(Utils.checkisInterNetConnectionAvailable(getActivity())){
					new getSearchResults().execute(constructURl);
				}else{
					CustomAlerts.displayNetworkErrorDialog(getActivity());
				}
			}
			
		}
	});
	
	SubscriberLandingPage.cancelButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SubscriberLandingPage.showNavTitleNormalAdvSearch();
		}
	});
   }
   
	@Override
	public void onResume() {
		super.onResume();
		SubscriberLandingPage.showNavTitleNormalAdvSearch();
	}
   
   @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
		 	// With 20 rows per page on page 1, tapping the third row gives position 2. That is
		 	// celeblist index 2, the 23rd entry overall.
		 	selectedCelebPosition = position;
		 	selectedCelebList = null;
		 	// Stores a fresh copy of the tapped row in shared preferences for the dashboard to
		 	// read.
		 	selectedCelebList = new SubCelebListDataBean(celeblist.get(position).getCelebID(), celeblist.get(position).getCelebName(), 
		 			celeblist.get(position).getStatus(), celeblist.get(position).getIsFavoritie(), 
		 			celeblist.get(position).getActive(),celeblist.get(position).getOriginalcelebLogo(),
		 			celeblist.get(position).getLargecelebLogo(),celeblist.get(position).getMediumcelebLogo(),
		 			celeblist.get(position).getThumbcelebLogo());
		 	SharedPreferencesData.setSelectedCelebObjectData(getActivity(), selectedCelebList);
		 	
		 	SubscriberLandingPage.hideAllNavigationButtons();
       	 	Intent i = new Intent(getActivity(), SubscriberDashboard.class);
       	 	i.putExtra("celebID", celeblist.get(position).getCelebID());
       	 	// SINGLE_TOP together with CLEAR_TOP reuses a dashboard already in the task and closes
       	 	// the activities above it, instead of stacking a new one.
       	 	i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
       	 	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	 	startActivity(i);
       	 	getActivity().overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
    }
   	
   	/**
   	 * With fewer than 10 entries all rows are shown unpaged. Otherwise the page size is chosen,
   	 * the footer is built, page 0 is loaded and its button is highlighted, in that order, because
   	 * loadList and CheckBtnBackground depend on NUM_ITEMS_PAGE and the footer.
   	 */
   	private void handleCelebListData(View view){
   		lv = (ListView) view.findViewById(R.id.listView1);
   		allCelebritiesList.clear();
		celeblist = new ArrayList<SubCelebListDataBean>();
		
		if(CommonStaticData.getCelebrityListStaticData() != null && CommonStaticData.getCelebrityListStaticData().size() > 0){
				allCelebritiesList.addAll(CommonStaticData.getCelebrityListStaticData());
				TOTAL_LIST_ITEMS = allCelebritiesList.size();
				// The threshold of 10 is fixed and does not depend on NUM_ITEMS_PAGE.
				if(TOTAL_LIST_ITEMS < 10){
					loadAllCelebList();
				}else{
					handleCelebListSizeLimit();
					Btnfooter(view);
					loadList(0);
					CheckBtnBackground(0);
				}
		}
   	}
   	
   	/**
   	 * Page size grows with the entry count. For example, 45 entries fall in the 30 to 59 band,
   	 * which gives 20 per page and so 3 pages; 250 or more entries give 80 per page.
   	 */
   	private void handleCelebListSizeLimit(){
   		if(allCelebritiesList != null && allCelebritiesList.size() > 0){
   			if(allCelebritiesList.size() > 0 && allCelebritiesList.size() < 30){
   				NUM_ITEMS_PAGE = 10;
   			}else if(allCelebritiesList.size() >= 30 && allCelebritiesList.size() < 60){
   				NUM_ITEMS_PAGE = 20;
   			}else if(allCelebritiesList.size() >= 60 && allCelebritiesList.size() < 100){
   				NUM_ITEMS_PAGE = 30;
   			}else if(allCelebritiesList.size() >= 100 && allCelebritiesList.size() < 150){
   				NUM_ITEMS_PAGE = 40;
   			}else if(allCelebritiesList.size() >= 150 && allCelebritiesList.size() < 200){
   				NUM_ITEMS_PAGE = 50;
   			}else if(allCelebritiesList.size() >= 200 && allCelebritiesList.size() < 250){
   				NUM_ITEMS_PAGE = 60;
   			}else if(allCelebritiesList.size() >= 250){
   				NUM_ITEMS_PAGE = 80;
   			}
   		}
   	}
   	
    /**
     * Replaces this fragment with SearchCelebritiesFragment and adds the change to the back stack,
     * so Back returns here. commitAllowingStateLoss avoids the exception a plain commit throws
     * once the activity's state is saved.
     */
    private void callSearchResultsFragment(){
    	FragmentManager fm = getFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    SearchCelebritiesFragment fmName = new SearchCelebritiesFragment();
	    ft.addToBackStack(null);
	    ft.replace(R.id.fragment_container,fmName);
	    ft.commitAllowingStateLoss();
	   
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Both receivers are registered in onStart and removed in onStop, so they only act while
		// the fragment is started. Only senders holding INTERNAL_BROADCAST can reach them.
		getActivity().registerReceiver(callSearchResultsCelebritiesFragment, new IntentFilter("start.fragment.searchresultsfragment"), Manifest.permission.INTERNAL_BROADCAST, null);
		getActivity().registerReceiver(updateAdapter, new IntentFilter("start.fragment.updateCelebListAdapter"), Manifest.permission.INTERNAL_BROADCAST, null);
		// Re-sorts on every start so that status changes in the static data appear.
		updateCelebStatusList();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(callSearchResultsCelebritiesFragment);
		getActivity().unregisterReceiver(updateAdapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the shared normal and advanced search buttons when this fragment goes away.
		SubscriberLandingPage.normalsearch.setVisibility(View.GONE);
		SubscriberLandingPage.advSearch.setVisibility(View.GONE);
	}
	
	/**
	 * A broadcast here opens the search results fragment.
	 */
	BroadcastReceiver callSearchResultsCelebritiesFragment = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		callSearchResultsFragment();
	}

     };
     
     /**
      * A broadcast here re-sorts the list and refreshes the statuses shown.
      */
     BroadcastReceiver updateAdapter = new BroadcastReceiver() {

 		@Override
 		public void onReceive(Context context, Intent intent) {
 			updateCelebStatusList();
 		}

     };
     
	/**
	 * Posts the search URL with the stored login email and token. The result is null when no login
	 * data is stored.
	 */
	private class getSearchResults extends AsyncTask<String, String, String> {
   	 ProgressDialog dialog;
   		@Override
   		protected void onPreExecute() {
   			super.onPreExecute();
   			dialog = Utils.showLoadingDialog(getActivity());
   		}

   		@Override
   		protected String doInBackground(String... params) {
   			String result = null;
   			UserLoginDetailsBean userLoginData = SharedPreferencesData.getloginObjectData(getActivity());
   			if(userLoginData != null){
   				result = HttpPostConnection.httpPostQueryParamService(params[0], userLoginData.getEmail(), userLoginData.getUserToken());
   			}
   			return result;
   		}

   		@Override
   		protected void onPostExecute(String result) {
   			super.onPostExecute(result);
			// The dialog is dismissed before the isAdded check, so it does not stay on screen when
			// the fragment is detached.
			if(dialog != null && dialog.isShowing()){
	    		dialog.dismiss();
	    	}
			// Parsing is skipped when the fragment is detached, because handleSearchresults needs
			// the activity and the fragment manager.
			if(!isAdded()){
				return;
			}
			if(result != null){
				handleSearchresults(result);
			}
   		}
	}
	
	/**
	 * Expects JSON with a "celebrities" array. Each item needs id, celebrity_name, is_favorite and
	 * an avatar object with original, large, medium and thumb. Every result is stored as "offline"
	 * and "active", and an empty array shows the no-results dialog.
	 */
	private void handleSearchresults(String result){
		String id,celebrity_name,originallogo,largelogo,mediumlogo,thumblogo,is_favorite;
		// This local list shadows the static celeblist, so search results never change the rows
		// shown.
		ArrayList<SubCelebListDataBean> celeblist = new ArrayList<SubCelebListDataBean>();
		JSONObject json;
		try {
			json = new JSONObject(result);
			if(json.getJSONArray("celebrities").length() == 0){
				CustomAlerts.displayCustomAlertDialog(getActivity(), getActivity().getResources().getString(R.string.advsearchnoresultsfound));
			}else{
				JSONArray jsonArray = json.getJSONArray("celebrities");
				for(int i=0; i < jsonArray.length(); i++){
					 id = jsonArray.getJSONObject(i).getString("id");
					 celebrity_name = jsonArray.getJSONObject(i).getString("celebrity_name");
					 is_favorite = jsonArray.getJSONObject(i).getString("is_favorite");
					 originallogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("original");
					 largelogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("large");
					 mediumlogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("medium");
					 thumblogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("thumb");
					 celeblist.add(new SubCelebListDataBean(id,celebrity_name,"offline",is_favorite,"active",
							 originallogo,largelogo,mediumlogo,thumblogo));
				}
			}
	 	} catch (JSONException e) {
	 		e.printStackTrace();
	 	}
		// If a JSONException stops parsing partway, the entries added before it are still passed
		// on.
		if(celeblist.size() != 0){
			CommonStaticData.setAdvSearchCelebListData(celeblist);
		 	callSearchResultsFragment();
	 	}
	}

	/**
	 * Page count is the ceiling of TOTAL_LIST_ITEMS / NUM_ITEMS_PAGE. For 45 entries at 20 per
	 * page, 45 % 20 = 5, so val becomes 1 and 45 / 20 + 1 = 3 buttons.
	 */
	private void Btnfooter(View view){

        int val = TOTAL_LIST_ITEMS%NUM_ITEMS_PAGE;
        val = val==0?0:1;
        noOfBtns=TOTAL_LIST_ITEMS/NUM_ITEMS_PAGE+val;

        //creating page number buttons programmatically
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.btnLay);

        btns=new TextView[noOfBtns];
        testlayouts=new LinearLayout[noOfBtns];

        for(int i=0;i<noOfBtns;i++){

            btns[i]=new TextView(getActivity());
            btns[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            btns[i].setText(""+(i+1));
            btns[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            btns[i].setGravity(Gravity.CENTER);
            btns[i].setPadding(2, 0, 2, 0);

            testlayouts[i]=new LinearLayout(getActivity());
            testlayouts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.rounrcornerwhite));

            LinearLayout.LayoutParams  childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            testlayouts[i].setPadding(5, 0, 5, 0);
            testlayouts[i].addView(btns[i],childLp);

            LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(7, 7, 7, 7);
            ll.addView(testlayouts[i],lp);
            // A final copy of the index lets the click listener capture it.
            final int j = i;

            // The click is handled on the rounded wrapper layout, not on the TextView. It loads
            // that page and highlights its number.
            testlayouts[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadList(j);
                    CheckBtnBackground(j);
                }
            });
        }
    }
	
   /**
    * Clears the shown rows so that mode 1 starts from an empty list.
    */
   private void loadAllCelebList(){
	   celeblist.clear();
	   allCelebritiesList.clear();
	   allCelebritiesList.addAll(CommonStaticData.getCelebrityListStaticData());
	   sortOfflineOnlineList(1, 0);
   }
   
    /**
     * Clears the shown rows so that paginationUpdate appends only the chosen page's rows.
     */
    private void loadList(int number){
	  celeblist.clear();
	  allCelebritiesList.clear();
	  allCelebritiesList.addAll(CommonStaticData.getCelebrityListStaticData());
	  sortOfflineOnlineList(2, number);
    }
   
    /**
     * Opens the dashboard for the celebrity id passed in the arguments, matching the id
     * case-insensitively, and forwards the push type. It runs after every list rebuild.
     */
    private void loadSubNavigationpage(){
    	if(bundleCelebId != null && !bundleCelebId.equalsIgnoreCase("")){
    		for(int i=0; i < allCelebritiesList.size(); i++){
    			if(allCelebritiesList.get(i).getCelebID().equalsIgnoreCase(bundleCelebId)){
    				selectedCelebList = null;
					selectedCelebList = new SubCelebListDataBean(allCelebritiesList.get(i).getCelebID(), allCelebritiesList.get(i).getCelebName(), 
							 allCelebritiesList.get(i).getStatus(),allCelebritiesList.get(i).getIsFavoritie(), 
							 allCelebritiesList.get(i).getActive(),allCelebritiesList.get(i).getOriginalcelebLogo(),allCelebritiesList.get(i).getLargecelebLogo(),
							 allCelebritiesList.get(i).getMediumcelebLogo(),allCelebritiesList.get(i).getThumbcelebLogo());
    				SharedPreferencesData.setSelectedCelebObjectData(getActivity(), selectedCelebList);     					
    				
					SubscriberLandingPage.hideAllNavigationButtons();
			       	Intent intent = new Intent(getActivity(), SubscriberDashboard.class);
			       	intent.putExtra("celebID", allCelebritiesList.get(i).getCelebID());
			       	intent.putExtra("pushType", bundlePushType);
			       	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			       	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			       	startActivity(intent);
			       	getActivity().overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
			       	// Clearing both values keeps later rebuilds, such as page clicks and status
			       	// refreshes, from opening the dashboard again.
			       	bundleCelebId = "";
			       	bundlePushType = "";
    			}
    		}
    	}
    }
    
    /**
     * Gives the active page's number black text and every other number white text.
     */
    private void CheckBtnBackground(int index){

        for(int i=0;i<noOfBtns;i++){
            if(i==index)
            btns[i].setTextColor(getResources().getColor(android.R.color.black));
            else
            btns[i].setTextColor(getResources().getColor(android.R.color.white));
        }
    }
    
    /**
     * Does nothing until a list has been built, which also keeps mode 3 from running before the
     * ListView exists.
     */
    private void updateCelebStatusList(){
    	if(allCelebritiesList != null && allCelebritiesList.size() > 0){
			sortOfflineOnlineList(3, 0);
		}
    	
    }
    
    /**
     * mode picks the follow-up: 1 shows every row, 2 shows page number, and 3 refreshes the
     * shown rows. The list is always rebuilt from CommonStaticData, so status changes there show
     * up here.
     */
    private void sortOfflineOnlineList(int mode, int number){
    	// Starts each sort from a fresh copy of the static data, then builds a new bean for every
    	// entry.
    	onlineCelebList.clear();
    	offlineCelebList.clear();
    	allCelebritiesList.clear();
    	allCelebritiesList.addAll(CommonStaticData.getCelebrityListStaticData());	
    	
    	if(allCelebritiesList.size() > 0){
			for(int i =0; i < allCelebritiesList.size(); i++){
				
				// The status is compared case-insensitively with "online". Any other value goes to
				// the offline group.
				if(allCelebritiesList.get(i).getStatus().equalsIgnoreCase("online")){
				
					SubCelebListDataBean newOnlineList = new SubCelebListDataBean(allCelebritiesList.get(i).getCelebID(),
			    			  allCelebritiesList.get(i).getCelebName(),allCelebritiesList.get(i).getStatus(),allCelebritiesList.get(i).getIsFavoritie(), allCelebritiesList.get(i).getActive(),
							  allCelebritiesList.get(i).getOriginalcelebLogo(), allCelebritiesList.get(i).getLargecelebLogo(), 
			    			  allCelebritiesList.get(i).getMediumcelebLogo(), allCelebritiesList.get(i).getThumbcelebLogo());
					onlineCelebList.add(newOnlineList);
				
				}else{
					SubCelebListDataBean newOfflineList = new SubCelebListDataBean(allCelebritiesList.get(i).getCelebID(),
			    			  allCelebritiesList.get(i).getCelebName(),allCelebritiesList.get(i).getStatus(),allCelebritiesList.get(i).getIsFavoritie(), allCelebritiesList.get(i).getActive(),
							  allCelebritiesList.get(i).getOriginalcelebLogo(), allCelebritiesList.get(i).getLargecelebLogo(), 
			    			  allCelebritiesList.get(i).getMediumcelebLogo(), allCelebritiesList.get(i).getThumbcelebLogo());
					offlineCelebList.add(newOfflineList);
				}
				
			}
		}
    
    	// Sorts each group and then joins them, online first. For example, [Cara offline, Ben
    	// online, Al offline] becomes [Ben, Al, Cara].
    	sortAlphabeticOrder(onlineCelebList);
    	sortAlphabeticOrder(offlineCelebList);
    	
    	allCelebritiesList.clear();
    	allCelebritiesList.addAll(onlineCelebList);
    	allCelebritiesList.addAll(offlineCelebList);
    	
    	if(mode == 1){
    		addListToListView();
    		
    	}else if(mode == 2){
    		paginationUpdate(number);
    		
    	}else if(mode == 3){
    		updateAllCelebList();
    	}
    }
    
    private void sortAlphabeticOrder(ArrayList<SubCelebListDataBean> list){
    	Collections.sort(list, new Comparator<SubCelebListDataBean>() {
			@Override
			public int compare(SubCelebListDataBean v1, SubCelebListDataBean v2) {
				
				// String.compareTo is case-sensitive, so an uppercase name such as "Zed" sorts
				// before "amy".
				return v1.getCelebName().compareTo(v2.getCelebName());
			}
		});
    }
    
    /**
     * Shows every sorted row with a new adapter, then checks for an argument-driven dashboard
     * launch.
     */
    private void addListToListView(){
    	celeblist.addAll(allCelebritiesList);
    	adapter = new SubCelebrityListAdapter(getActivity(), celeblist);
		lv.setAdapter(adapter);
    	lv.setDividerHeight(0);
		lv.setOnItemClickListener(this);
		loadSubNavigationpage();
    }
    
    /**
     * Page 2 at 20 per page gives start = 40, which covers indices 40 to 59. The size check lets
     * the last page be shorter.
     */
    private void paginationUpdate(int number){
    	currentPaginationNumber = number;
    	int start = (number)*NUM_ITEMS_PAGE ;
	      for(int i=start;i < (start + NUM_ITEMS_PAGE);i++){
	    	  if(i < allCelebritiesList.size()){
	    		  celeblist.add(allCelebritiesList.get(i));
	    	  }
	      }
	      adapter = new SubCelebrityListAdapter(getActivity(), celeblist);
	      lv.setAdapter(adapter);
	      lv.setDividerHeight(0);
	      lv.setOnItemClickListener(this);
	      adapter.notifyDataSetChanged();
	      
	      loadSubNavigationpage();
    }
    
    /**
     * Replaces each shown row with the current bean that has the same id, then reloads the saved
     * page. For a list of fewer than 10 entries, page 0 at 10 per page shows every row.
     */
    private void updateAllCelebList(){
    	for(int i=0; i < allCelebritiesList.size(); i++){
			
			for(int j=0; j < celeblist.size(); j++){
				
				if(allCelebritiesList.get(i).getCelebID().equalsIgnoreCase(celeblist.get(j).getCelebID())){
					SubCelebListDataBean newList = new SubCelebListDataBean(allCelebritiesList.get(i).getCelebID(),
			    			  allCelebritiesList.get(i).getCelebName(),allCelebritiesList.get(i).getStatus(),allCelebritiesList.get(i).getIsFavoritie(), allCelebritiesList.get(i).getActive(),
							  allCelebritiesList.get(i).getOriginalcelebLogo(), allCelebritiesList.get(i).getLargecelebLogo(), 
			    			  allCelebritiesList.get(i).getMediumcelebLogo(), allCelebritiesList.get(i).getThumbcelebLogo());
					
					celeblist.set(j, newList);
				}
			}
		}
    	loadList(currentPaginationNumber);

    }
    
    /**
     * Only constructs a SQLiteDataBaseHandler with the activity context; the instance is not kept.
     */
    private void checkUserCreditsSQLiteDB(){
    	new SQLiteDataBaseHandler(getActivity());
    }
}

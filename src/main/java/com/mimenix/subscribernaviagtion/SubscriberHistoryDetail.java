/*
 * Shows a list of credit-usage entries passed to the fragment as a JSON string argument.
 * onCreateView sets the shared navigation bar and hands the string to initializeView.
 * initializeView turns each "usagehistory" element into a SubCreditsHistoryDetailBean,
 * reformatting its timestamp with convertDate, and binds the list to the layout's ListView through
 * SubscriberCreditsDetailAdapter.
 */
package com.mimenix.subscribernaviagtion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenix.modeldata.SubCreditsHistoryDetailBean;
import com.mimenix.subscriberadapters.SubscriberCreditsDetailAdapter;
import com.obvodor.celeb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberHistoryDetail extends Fragment{
    /**
     * Kept as a field, so it outlives a single view; initializeView empties it before refilling.
     */
    ArrayList<SubCreditsHistoryDetailBean> history = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscriberhome,container,false);
        SubscriberLandingPage.hideAllNavigationButtons();
        SubscriberLandingPage.navigationTitle.setText("History Detail");

        // Without this argument no list is built, and the inflated layout is returned with no
        // adapter.
        String data = getArguments().getString("credisthistorydata");
        if(data!=null){
            initializeView(data ,view);
        }
        return view;
    }

    private void initializeView(String result, View view) {
        // Clearing prevents duplicate rows when this fragment instance creates its view again.
        history.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("usagehistory");
            for (int i=0; i<jsonArray.length(); i++) {
                // If the timestamp cannot be parsed, convertDate returns null and the entry is
                // still added with that null date.
                String date =  convertDate(jsonArray.getJSONObject(i).getString("dateandtime"));
                history.add(new SubCreditsHistoryDetailBean(date,jsonArray.getJSONObject(i).getString("celebrity"),jsonArray.getJSONObject(i).getString("feature"),jsonArray.getJSONObject(i).getString("timeorqty"),jsonArray.getJSONObject(i).getString("creditsspent")));
            }

            ListView lv= (ListView) view.findViewById(R.id.listView1);
            SubscriberCreditsDetailAdapter adapter = new SubscriberCreditsDetailAdapter(getActivity(),history);
            lv.setAdapter(adapter);
            lv.setDividerHeight(0);

        } catch (JSONException je) {
            // A missing key or malformed entry ends the loop before the adapter is set, so no rows
            // appear, not even those already parsed.
            je.printStackTrace();
        }

    }

    // Converts an ISO-style timestamp into "yyyy-MM-dd HH:mm:ss"; returns null if it cannot be parsed.
    private String convertDate(String dtStart) {

        String conversionDate = null;
        // The trailing Z is a quoted literal, so the time is read in the device's default time
        // zone, not as UTC.
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.ENGLISH);
        try {
            Date date = format.parse(dtStart);
            SimpleDateFormat formatnow =new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy",Locale.ENGLISH);
            Date date1 = formatnow.parse(date.toString());
            SimpleDateFormat formatneeded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);

            conversionDate = formatneeded.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return conversionDate;
    }
}

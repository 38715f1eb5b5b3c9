/*
 * Lists earning history rows from a JSON string passed under "credisthistorydata", which
 * CelebEarnings forwards from a broadcast. Each usagehistory entry becomes a
 * CelebEarningDetailBean with a reformatted timestamp, feature, time or quantity and total amount.
 * The rows are shown through CelebEarningDetailAdapter.
 */
package com.mimenix.celebnavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimenix.celebadapters.CelebEarningDetailAdapter;
import com.mimenix.modeldata.CelebEarningDetailBean;
import com.obvodor.celeb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebEarningHistory extends Fragment {
	ArrayList<CelebEarningDetailBean> history = new ArrayList<CelebEarningDetailBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscriberhome, container, false);
		CelebNavigationLanding.hideAllButtons();
		CelebNavigationLanding.navigationTitle.setText("Earnings History");
		String data = getArguments().getString("credisthistorydata");
		if (data != null) {
			initializeView(data, view);
		}
	return view;
	
	}
	private void initializeView(String result, View view) {
		// history is an instance field, so clearing it keeps a second onCreateView on the same
		// instance from duplicating rows.
		history.clear();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(result);
			JSONArray jsonArray = jsonObj.getJSONArray("usagehistory");
			for (int i = 0; i < jsonArray.length(); i++) {
				String date = convertDate(jsonArray.getJSONObject(i).getString("dateandtime"));
				history.add(new CelebEarningDetailBean(date, jsonArray.getJSONObject(i).getString("feature"), jsonArray.getJSONObject(i)
						.getString("timeorqty"), jsonArray.getJSONObject(i).getString("totalamount")));
			}
			// The list is bound only after every entry parses, so a JSONException leaves it
			// without an adapter.
			ListView lv = (ListView) view.findViewById(R.id.listView1);
			CelebEarningDetailAdapter adapter = new CelebEarningDetailAdapter(getActivity(), history);
			lv.setAdapter(adapter);
			lv.setDividerHeight(0);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Turns a UTC timestamp of the pattern below into "yyyy-MM-dd HH:mm:ss" in the device's
	 * default zone, dropping the T, the milliseconds and the Z. It goes through Date.toString and
	 * parses that text back before the final format. A ParseException at either step returns null,
	 * which becomes the row's date.
	 */
	private String convertDate(String dtStart) {
		String conversionDate = null;
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.ENGLISH);
		// Setting UTC makes the literal trailing Z count as UTC instead of local time.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date date = format.parse(dtStart);
			SimpleDateFormat formatnow = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss ZZZ yyyy", java.util.Locale.ENGLISH);
			Date date1 = formatnow.parse(date.toString());
			SimpleDateFormat formatneeded = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
			conversionDate = formatneeded.format(date1);
			conversionDate = conversionDate.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return conversionDate;
	}
}

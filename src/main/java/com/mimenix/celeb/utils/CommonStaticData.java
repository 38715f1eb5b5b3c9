package com.mimenix.celeb.utils;

import com.mimenix.modeldata.SubCelebListDataBean;

import java.util.ArrayList;

/**
 * Process-wide cache of the celebrity lists and the call flags. The getters hand out the very
 * lists held in the fields, so a change through either reaches the other. A null list means it
 * was not loaded yet.
 */
public class CommonStaticData {

	public static ArrayList<SubCelebListDataBean> celebrityliststatic = null;
	public static ArrayList<SubCelebListDataBean> advSearchCelebListsData = null;

	public static boolean isSigninIntoWebRTC = false;
	public static boolean isPersonalPhoneCallActive = false;

	public static ArrayList<SubCelebListDataBean> getCelebrityListStaticData() {
		return celebrityliststatic;
	}

	public static void setCelebrityListtoStaticData(ArrayList<SubCelebListDataBean> celebList) {
		celebrityliststatic = celebList;
	}

	public static ArrayList<SubCelebListDataBean> getAdvSearchCelebListData() {
		return advSearchCelebListsData;
	}

	public static void setAdvSearchCelebListData(ArrayList<SubCelebListDataBean> celebList) {
		advSearchCelebListsData = celebList;
	}

}

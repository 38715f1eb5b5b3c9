package com.mimenix.modeldata;

/**
 * One blocked subscriber of the celebrity: profile id, display name and user name, kept as given.
 */
public class BlockUsersListBean {
	String subScriberId;
	String displayname;
	String username;

	public BlockUsersListBean(String subScriberId, String displayname,
			String username) {
		super();
		this.subScriberId = subScriberId;
		this.displayname = displayname;
		this.username = username;
	}
	public String getSubScriberId() {
		return subScriberId;
	}
	public String getDisplayname() {
		return displayname;
	}
}

package com.mimenix.subscribernaviagtion;

/**
 * One row of a navigation drawer, used by both landing pages: its title and its icon drawable.
 */
public class NavDrawerItemBean {
	String title;
	int icon;

	public NavDrawerItemBean(String title, int icon) {
		super();
		this.title = title;
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public int getIcon() {
		return icon;
	}
}

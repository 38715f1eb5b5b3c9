package com.mimenix.quickaction;

/**
 * One entry of a QuickAction popup, shown by its title.
 */
public class ActionItem {
	private String title;

	public ActionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

package com.mimenix.modeldata;

/**
 * One news list entry: the id used to fetch or remove the item, and its title.
 */
public class SubCelebNewsListBean {
	String newsId;
	String newsTitle;

	public SubCelebNewsListBean(String newsId, String newsTitle) {
		super();
		this.newsId = newsId;
		this.newsTitle = newsTitle;
	}
	public String getNewsId() {
		return newsId;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
}

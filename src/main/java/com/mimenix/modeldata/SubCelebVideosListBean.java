package com.mimenix.modeldata;

/**
 * One video of a celebrity as a subscriber sees it. purchased is the raw "true"/"false" String and
 * videoUrl is only playable once purchased.
 */
public class SubCelebVideosListBean {
	String videoId;
	String videoprice;
	String purchased;
	String videoThumbnail;
	String videoUrl;

	/**
	 * Every argument is a String, so keep call sites in declaration order.
	 */
	public SubCelebVideosListBean(String videoId, String videoprice,
			String purchased, String videoThumbnail, String videoUrl) {
		super();
		this.videoId = videoId;
		this.videoprice = videoprice;
		this.purchased = purchased;
		this.videoThumbnail = videoThumbnail;
		this.videoUrl = videoUrl;
	}
	public String getVideoId() {
		return videoId;
	}
	public String getVideoprice() {
		return videoprice;
	}
	public String getPurchased() {
		return purchased;
	}
	public String getVideoThumbnail() {
		return videoThumbnail;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
}

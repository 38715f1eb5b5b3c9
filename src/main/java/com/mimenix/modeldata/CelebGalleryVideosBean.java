/*
 * Plain holder for one gallery video: an id, text flags and three URL strings. The flags stay as
 * strings, not booleans, so callers compare their text themselves. It is filled by setters or by
 * the six-argument constructor.
 */
package com.mimenix.modeldata;

public class CelebGalleryVideosBean {
	String videoId;
	String active;
	String deleted;
	String videothumbnail;
	String videoURL;
	String fullVideoURL;


	public CelebGalleryVideosBean() {
		super();
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public String getVideothumbnail() {
		return videothumbnail;
	}
	public void setVideothumbnail(String videothumbnail) {
		this.videothumbnail = videothumbnail;
	}
	public String getVideoURL() {
		return videoURL;
	}
	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
	public String getFullVideoURL() {
		return fullVideoURL;
	}
	public void setFullVideoURL(String fullVideoURL) {
		this.fullVideoURL = fullVideoURL;
	}
	
	/**
	 * All six arguments are strings, so their order must match the field order here. A swapped
	 * argument still compiles.
	 */
	public CelebGalleryVideosBean(String videoId, String active,
			String deleted, String videothumbnail, String videoURL,
			String fullVideoURL) {
		super();
		this.videoId = videoId;
		this.active = active;
		this.deleted = deleted;
		this.videothumbnail = videothumbnail;
		this.videoURL = videoURL;
		this.fullVideoURL = fullVideoURL;
	}

		}

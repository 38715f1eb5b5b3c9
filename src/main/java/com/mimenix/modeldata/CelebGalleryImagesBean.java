package com.mimenix.modeldata;

/**
 * One image of the celebrity's own gallery. active and deleted are kept as the raw "true"/"false"
 * Strings of the server reply.
 */
public class CelebGalleryImagesBean {
	String imageId;
	String active;
	String deleted;
	String imagethumbnail;
	String fullImageURL;

	/**
	 * Every argument is a String, so keep call sites in declaration order.
	 */
	public CelebGalleryImagesBean(String imageId, String active,
			String deleted, String imagethumbnail, String fullImageURL) {
		super();
		this.imageId = imageId;
		this.active = active;
		this.deleted = deleted;
		this.imagethumbnail = imagethumbnail;
		this.fullImageURL = fullImageURL;
	}
	public String getImageId() {
		return imageId;
	}
	public String getActive() {
		return active;
	}
	public String getDeleted() {
		return deleted;
	}
	public String getImagethumbnail() {
		return imagethumbnail;
	}
	public String getFullImageURL() {
		return fullImageURL;
	}
}

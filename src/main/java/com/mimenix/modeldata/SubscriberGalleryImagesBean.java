/*
 * Holds one gallery image record: image id, celebrity id, three status strings, a thumbnail
 * reference and a full-size image URL. Values come in through the setters or the seven-argument
 * constructor and are returned unchanged.
 */
package com.mimenix.modeldata;

public class SubscriberGalleryImagesBean
{
	/**
	 * purchased, active and deleted are strings, not booleans, so any text is accepted, and
	 * whether they agree with one another is left to the code that reads them.
	 */
	String imageid,celebrityId,purchased,active,deleted,imagethumbnail,fullImageURL;

	public SubscriberGalleryImagesBean()
	{
	}

	public String getImageid()
	{
		return imageid;
	}

	public void setImageid(String imageid)
	{
		this.imageid = imageid;
	}

	public String getCelebrityId()
	{
		return celebrityId;
	}

	public void setCelebrityId(String celebrityId)
	{
		this.celebrityId = celebrityId;
	}

	public String getPurchased()
	{
		return purchased;
	}

	public void setPurchased(String purchased)
	{
		this.purchased = purchased;
	}

	public String getActive()
	{
		return active;
	}

	public void setActive(String active)
	{
		this.active = active;
	}

	public String getDeleted()
	{
		return deleted;
	}

	public void setDeleted(String deleted)
	{
		this.deleted = deleted;
	}

	public String getImagethumbnail()
	{
		return imagethumbnail;
	}

	public void setImagethumbnail(String imagethumbnail)
	{
		this.imagethumbnail = imagethumbnail;
	}

	/**
	 * The full-size URL is kept separately from the thumbnail, so setting one does not change the
	 * other.
	 */
	public String getFullImageURL() {
		return fullImageURL;
	}

	public void setFullImageURL(String fullImageURL) {
		this.fullImageURL = fullImageURL;
	}

	/**
	 * fullImageURL is the last argument, after the thumbnail, matching field order.
	 */
	public SubscriberGalleryImagesBean(String imageid, String celebrityId,
			String purchased, String active, String deleted,
			String imagethumbnail, String fullImageURL)
	{
		super();
		this.imageid = imageid;
		this.celebrityId = celebrityId;
		this.purchased = purchased;
		this.active = active;
		this.deleted = deleted;
		this.imagethumbnail = imagethumbnail;
		this.fullImageURL = fullImageURL;
	}
	
}

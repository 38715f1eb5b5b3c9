/*
 * Plain holder for one image entry: id, price, purchased flag and URL, all strings with no parsing
 * or checks. It is filled by setters or by the four-argument constructor.
 */
package com.mimenix.modeldata;

public class SubCelebImagesListBean {
	String imageId;
	String imageprice;
	String purchased;
	String imageUrl;
	public SubCelebImagesListBean() {
		super();
	}

	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getImageprice() {
		return imageprice;
	}
	public void setImageprice(String imageprice) {
		this.imageprice = imageprice;
	}
	public String getPurchased() {
		return purchased;
	}
	public void setPurchased(String purchased) {
		this.purchased = purchased;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Argument order is id, price, purchased, URL. All are strings, so a mix-up still compiles.
	 */
	public SubCelebImagesListBean(String imageId, String imageprice,
			String purchased, String imageUrl) {
		super();
		this.imageId = imageId;
		this.imageprice = imageprice;
		this.purchased = purchased;
		this.imageUrl = imageUrl;
	}
	
	

}

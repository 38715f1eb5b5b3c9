package com.mimenix.modeldata;

/**
 * imageprice and purchased stay unparsed Strings; callers decide their format. All fields are null
 * after the no-arg constructor.
 */
public class SubCelebImagesListBean {
	String imgaeId;
	String imageprice;
	String purchased;
	String imageUrl;
	public SubCelebImagesListBean() {
		super();
	}

	public String getImgaeId() {
		return imgaeId;
	}
	public void setImgaeId(String imgaeId) {
		this.imgaeId = imgaeId;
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
	
	public SubCelebImagesListBean(String imgaeId, String imageprice,
			String purchased, String imageUrl) {
		super();
		this.imgaeId = imgaeId;
		this.imageprice = imageprice;
		this.purchased = purchased;
		this.imageUrl = imageUrl;
	}
	
	

}

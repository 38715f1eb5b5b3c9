package com.mimenix.modeldata;

/**
 * The price of one feature of a celebrity: credits charged per quantity of unit. category is the
 * celebrity's pricing category, repeated on every feature.
 */
public class SubCelebrityPricingFeatureBean {
	String category;
	String feature;
	String credits;
	String quantity;
	String unit;

	public SubCelebrityPricingFeatureBean(String category, String feature,
			String credits, String quantity, String unit) {
		super();
		this.category = category;
		this.feature = feature;
		this.credits = credits;
		this.quantity = quantity;
		this.unit = unit;
	}
	public String getFeature() {
		return feature;
	}
	public String getCredits() {
		return credits;
	}
	public String getQuantity() {
		return quantity;
	}
}

package com.mimenix.modeldata;

/**
 * The subscriber's own profile, saved to preferences as JSON, so it keeps plain fields. Values are
 * stored as given, including the text "null"; the avatar URLs come as original, large, medium, thumb.
 */
public class SubscriberProfileDetailsBean {
	String name;
	String email;
	String phone;
	String gender;
	String display_name;
	String dob;
	String username;
	String about_me;
	String original;
	String large;
	String medium;
	String thumb;

	public SubscriberProfileDetailsBean() {
		super();
	}
	/**
	 * Twelve Strings in field order; the four avatar sizes go in as original, large, medium, thumb.
	 */
	public SubscriberProfileDetailsBean(String name, String email,
			String phone, String gender, String display_name, String dob,
			String username, String about_me, String original, String large,
			String medium, String thumb) {
		super();
		this.name = name;
		this.email = email;
		this.phone = phone;
		this.gender = gender;
		this.display_name = display_name;
		this.dob = dob;
		this.username = username;
		this.about_me = about_me;
		this.original = original;
		this.large = large;
		this.medium = medium;
		this.thumb = thumb;
	}
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getGender() {
		return gender;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public String getDob() {
		return dob;
	}
	public String getUserName() {
		return username;
	}
	public String getAboutMe() {
		return about_me;
	}
	public String getOriginal() {
		return original;
	}
	public String getLarge() {
		return large;
	}
	public String getMedium() {
		return medium;
	}
	public String getThumb() {
		return thumb;
	}
}

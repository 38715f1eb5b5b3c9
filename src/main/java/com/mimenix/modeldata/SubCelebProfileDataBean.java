/*
 * Plain holder for a celebrity's profile, with twenty-nine string fields. They cover contact
 * details, personal details, social and chat names, an active flag and avatar URLs in four sizes.
 * No value is parsed, checked or derived, so dates, flags and links stay exactly as received. It
 * is filled either through the no-arg constructor and setters or in one call to the
 * twenty-nine-argument constructor. Readers fetch each value through its getter.
 */
package com.mimenix.modeldata;

public class SubCelebProfileDataBean {
	/**
	 * Every field is a String with package access. Getters return null for any field never set, so
	 * callers must handle null for each value.
	 */
	String email;
	String phone;
	String gender;
	String display_name;
	String dob;
	String username;
	String about_me;
	String celebrity_name;
	String website;
	String twitter_name;
	String spouse;
	String kids;
	String anniversary;
	String career_date;
	String home_town;
	String hobbies;
	String place;
	String food;
	String color;
	String car;
	String pets;
	String perfume;
	/**
	 * Kept as plain text; nothing here joins the room or checks the name.
	 */
	String chat_room_name;
	String facebook_fun_page;
	String active;
	/**
	 * Four avatar URL fields, one per size, set independently. Any of them may be null while the
	 * others hold values.
	 */
	String avatar_original;
	String avatar_medium;
	String avatar_large;
	String avatar_thumb;
	/**
	 * Leaves all twenty-nine fields null, so callers fill only the fields they have.
	 */
	public SubCelebProfileDataBean() {
		super();
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public String getDob() {
		return dob;
	}
	public void setDob(String dob) {
		this.dob = dob;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAbout_me() {
		return about_me;
	}
	public void setAbout_me(String about_me) {
		this.about_me = about_me;
	}
	public String getCelebrity_name() {
		return celebrity_name;
	}
	public void setCelebrity_name(String celebrity_name) {
		this.celebrity_name = celebrity_name;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getTwitter_name() {
		return twitter_name;
	}
	public void setTwitter_name(String twitter_name) {
		this.twitter_name = twitter_name;
	}
	public String getSpouse() {
		return spouse;
	}
	public void setSpouse(String spouse) {
		this.spouse = spouse;
	}
	public String getKids() {
		return kids;
	}
	public void setKids(String kids) {
		this.kids = kids;
	}
	public String getAnniversary() {
		return anniversary;
	}
	public void setAnniversary(String anniversary) {
		this.anniversary = anniversary;
	}
	public String getCareer_date() {
		return career_date;
	}
	public void setCareer_date(String career_date) {
		this.career_date = career_date;
	}
	public String getHome_town() {
		return home_town;
	}
	public void setHome_town(String home_town) {
		this.home_town = home_town;
	}
	public String getHobbies() {
		return hobbies;
	}
	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getFood() {
		return food;
	}
	public void setFood(String food) {
		this.food = food;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public String getPets() {
		return pets;
	}
	public void setPets(String pets) {
		this.pets = pets;
	}
	public String getPerfume() {
		return perfume;
	}
	public void setPerfume(String perfume) {
		this.perfume = perfume;
	}
	public String getChat_room_name() {
		return chat_room_name;
	}
	public void setChat_room_name(String chat_room_name) {
		this.chat_room_name = chat_room_name;
	}
	public String getFacebook_fun_page() {
		return facebook_fun_page;
	}
	public void setFacebook_fun_page(String facebook_fun_page) {
		this.facebook_fun_page = facebook_fun_page;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getAvatar_original() {
		return avatar_original;
	}
	public void setAvatar_original(String avatar_original) {
		this.avatar_original = avatar_original;
	}
	public String getAvatar_medium() {
		return avatar_medium;
	}
	public void setAvatar_medium(String avatar_medium) {
		this.avatar_medium = avatar_medium;
	}
	public String getAvatar_large() {
		return avatar_large;
	}
	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}
	public String getAvatar_thumb() {
		return avatar_thumb;
	}
	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}
	/**
	 * Assigns each of the twenty-nine arguments to the field of the same name, in declaration
	 * order. Because every argument is a String, passing two in the wrong order compiles without
	 * error and silently stores values in the wrong fields. Any change to this signature must be
	 * matched at every call site by position, not by type.
	 */
	public SubCelebProfileDataBean(String email, String phone, String gender,
			String display_name, String dob, String username,
			String about_me, String celebrity_name, String website,
			String twitter_name, String spouse, String kids,
			String anniversary, String career_date, String home_town,
			String hobbies, String place, String food, String color,
			String car, String pets, String perfume, String chat_room_name,
			String facebook_fun_page, String active, String avatar_original,
			String avatar_medium, String avatar_large, String avatar_thumb) {
		super();
		this.email = email;
		this.phone = phone;
		this.gender = gender;
		this.display_name = display_name;
		this.dob = dob;
		this.username = username;
		this.about_me = about_me;
		this.celebrity_name = celebrity_name;
		this.website = website;
		this.twitter_name = twitter_name;
		this.spouse = spouse;
		this.kids = kids;
		this.anniversary = anniversary;
		this.career_date = career_date;
		this.home_town = home_town;
		this.hobbies = hobbies;
		this.place = place;
		this.food = food;
		this.color = color;
		this.car = car;
		this.pets = pets;
		this.perfume = perfume;
		this.chat_room_name = chat_room_name;
		this.facebook_fun_page = facebook_fun_page;
		this.active = active;
		this.avatar_original = avatar_original;
		this.avatar_medium = avatar_medium;
		this.avatar_large = avatar_large;
		this.avatar_thumb = avatar_thumb;
	}
	
	

}

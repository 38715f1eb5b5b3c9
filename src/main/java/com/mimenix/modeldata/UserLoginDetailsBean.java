package com.mimenix.modeldata;

/**
 * The login reply: user id, user name, user type ("subscriber" or "celebrity"), email and token.
 * Saved to preferences as JSON, so it keeps plain fields.
 */
public class UserLoginDetailsBean {
	String userID;
	String userName;
	String userType;
	String email;
	String userToken;

	public UserLoginDetailsBean() {
		super();
	}
	public UserLoginDetailsBean(String userID, String userName,
			String userType, String email, String userToken) {
		super();
		this.userID = userID;
		this.userName = userName;
		this.userType = userType;
		this.email = email;
		this.userToken = userToken;
	}
	public String getUserID() {
		return userID;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserType() {
		return userType;
	}
	public String getEmail() {
		return email;
	}
	public String getUserToken() {
		return userToken;
	}
}

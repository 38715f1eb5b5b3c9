/*
 * Plain holder for one tweet row: a logo URL, a profile name and the tweet text. It is filled by
 * setters or by the three-argument constructor.
 */
package com.mimenix.modeldata;

public class SubCelebTweetsListBean {
	String tweetCelebLogo;
	String tweetProfileName;
	String tweetText;
	
	public SubCelebTweetsListBean() {
		super();
	}
	
	/**
	 * Arguments are logo, profile name, then text. All are strings, so order mistakes still
	 * compile.
	 */
	public SubCelebTweetsListBean(String tweetCelebLogo,
			String tweetProfileName, String tweetText) {
		super();
		this.tweetCelebLogo = tweetCelebLogo;
		this.tweetProfileName = tweetProfileName;
		this.tweetText = tweetText;
	}
	
	public String getTweetCelebLogo() {
		return tweetCelebLogo;
	}
	public void setTweetCelebLogo(String tweetCelebLogo) {
		this.tweetCelebLogo = tweetCelebLogo;
	}
	public String getTweetProfileName() {
		return tweetProfileName;
	}
	public void setTweetProfileName(String tweetProfileName) {
		this.tweetProfileName = tweetProfileName;
	}
	public String getTweetText() {
		return tweetText;
	}
	public void setTweetText(String tweetText) {
		this.tweetText = tweetText;
	}
	

}

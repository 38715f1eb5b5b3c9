package com.mimenix.modeldata;

/**
 * Three Strings stored as given; null after the no-arg constructor.
 */
public class SubCelebTweetsListBean {
	String tweetCelebLogo;
	String tweetProfielname;
	String tweetText;
	
	public SubCelebTweetsListBean() {
		super();
	}
	
	/**
	 * All arguments are Strings, so their order is not checked by the compiler.
	 */
	public SubCelebTweetsListBean(String tweetCelebLogo,
			String tweetProfielname, String tweetText) {
		super();
		this.tweetCelebLogo = tweetCelebLogo;
		this.tweetProfielname = tweetProfielname;
		this.tweetText = tweetText;
	}
	
	public String getTweetCelebLogo() {
		return tweetCelebLogo;
	}
	public void setTweetCelebLogo(String tweetCelebLogo) {
		this.tweetCelebLogo = tweetCelebLogo;
	}
	public String getTweetProfielname() {
		return tweetProfielname;
	}
	public void setTweetProfielname(String tweetProfielname) {
		this.tweetProfielname = tweetProfielname;
	}
	public String getTweetText() {
		return tweetText;
	}
	public void setTweetText(String tweetText) {
		this.tweetText = tweetText;
	}
	

}

/*
 * Plain holder for one entry of a celebrity list. It holds an id, a name, status text, a favourite
 * flag, an active flag and logo URLs in four sizes. Every field is a string, so flags and status
 * are compared as text by whoever reads them. It is filled through the no-arg constructor and
 * setters, or through the nine-argument constructor.
 */
package com.mimenix.modeldata;

public class SubCelebListDataBean {
	
	/**
	 * Fields have package access, so classes in this package can read or write them without the
	 * accessors.
	 */
	String celebID;
	String celebName;
	String status;
	String isFavoritie;
	String active;
	String originalcelebLogo;
	String largecelebLogo;
	String mediumcelebLogo;
	String thumbcelebLogo;
	/**
	 * Leaves every field null until a setter runs.
	 */
	public SubCelebListDataBean() {
		super();
	}
	public String getCelebID() {
		return celebID;
	}
	public void setCelebID(String celebID) {
		this.celebID = celebID;
	}
	public String getCelebName() {
		return celebName;
	}
	public void setCelebName(String celebName) {
		this.celebName = celebName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIsFavoritie() {
		return isFavoritie;
	}
	public void setIsFavoritie(String isFavoritie) {
		this.isFavoritie = isFavoritie;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getOriginalcelebLogo() {
		return originalcelebLogo;
	}
	public void setOriginalcelebLogo(String originalcelebLogo) {
		this.originalcelebLogo = originalcelebLogo;
	}
	public String getLargecelebLogo() {
		return largecelebLogo;
	}
	public void setLargecelebLogo(String largecelebLogo) {
		this.largecelebLogo = largecelebLogo;
	}
	public String getMediumcelebLogo() {
		return mediumcelebLogo;
	}
	public void setMediumcelebLogo(String mediumcelebLogo) {
		this.mediumcelebLogo = mediumcelebLogo;
	}
	public String getThumbcelebLogo() {
		return thumbcelebLogo;
	}
	public void setThumbcelebLogo(String thumbcelebLogo) {
		this.thumbcelebLogo = thumbcelebLogo;
	}
	/**
	 * Nine string arguments, assigned positionally in field order: id, name, status, favourite,
	 * active, then the four logo URLs from original down to thumb. A swapped pair compiles
	 * silently.
	 */
	public SubCelebListDataBean(String celebID, String celebName,
			String status, String isFavoritie, String active,
			String originalcelebLogo, String largecelebLogo,
			String mediumcelebLogo, String thumbcelebLogo) {
		super();
		this.celebID = celebID;
		this.celebName = celebName;
		this.status = status;
		this.isFavoritie = isFavoritie;
		this.active = active;
		this.originalcelebLogo = originalcelebLogo;
		this.largecelebLogo = largecelebLogo;
		this.mediumcelebLogo = mediumcelebLogo;
		this.thumbcelebLogo = thumbcelebLogo;
	}
	

}

/*
 * Holds a record id together with cz content and a cz image reference, stored as text.
 */
package com.melvivia.ntpark.bean;

public class CaseDealBean {
	private String czContent;
	private String czImg;
	private long id;
	public String getCzContent() {
		return czContent;
	}
	public void setCzContent(String czContent) {
		this.czContent = czContent;
	}
	public String getCzImg() {
		return czImg;
	}
	public void setCzImg(String czImg) {
		this.czImg = czImg;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
}

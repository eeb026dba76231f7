/*
 * Holds a case id and a close explanation for closing a case.
 */
package com.melvivia.ntpark.bean;

public class CloseCaseBean {
	
	private long id;
	private String closeExplain;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCloseExplain() {
		return closeExplain;
	}
	public void setCloseExplain(String closeExplain) {
		this.closeExplain = closeExplain;
	}
	
}

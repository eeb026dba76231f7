/*
 * Holds an ajId, a back reason and a type code for a case back request.
 */
package com.melvivia.ntpark.bean;

public class CaseBackBean {
	private long ajId;
	/**
	 * Starts at 2 unless setType changes it.
	 */
	private int type=2;
	private String backReason;
	public long getAjId() {
		return ajId;
	}
	public void setAjId(long ajId) {
		this.ajId = ajId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getBackReason() {
		return backReason;
	}
	public void setBackReason(String backReason) {
		this.backReason = backReason;
	}
	
}

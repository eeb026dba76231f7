/*
 * Holds a Serializable summary per area and tender: area and tender names and ids, company,
 * leader, a kh month, a bad record string and a float score. It is a class separate from
 * DailyKhBean despite the similar name, with no item or position fields. Every field has a plain
 * getter and setter.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class DialyKhBean implements Serializable {
	private long areaId;
	private String areaName;
	private String badRecord;
	private String companyName;
	/**
	 * khMonth is text, and nothing here checks its format.
	 */
	private String khMonth;
	private String leaderName;
	/**
	 * A float that defaults to 0.0, so a missing score reads as zero.
	 */
	private float score;
	private String tenderName;
	private long tenderId;
	public long getTenderId() {
		return tenderId;
	}
	public void setTenderId(long tenderId) {
		this.tenderId = tenderId;
	}
	public long getAreaId() {
		return areaId;
	}
	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}
	public String getTenderName() {
		return tenderName;
	}
	public void setTenderName(String tenderName) {
		this.tenderName = tenderName;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getBadRecord() {
		return badRecord;
	}
	public void setBadRecord(String badRecord) {
		this.badRecord = badRecord;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getKhMonth() {
		return khMonth;
	}
	public void setKhMonth(String khMonth) {
		this.khMonth = khMonth;
	}
	public String getLeaderName() {
		return leaderName;
	}
	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	

	
	
}

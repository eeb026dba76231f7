/*
 * Holds the values for adding a daily kh record: area, item, position and tender ids, a bad
 * record, content, an image, an expiry date, a kh date, deducted points and a zg status. It is a
 * plain getter and setter holder with no checks. Unset long ids stay 0 and unset strings stay
 * null.
 */
package com.melvivia.ntpark.bean;

public class AddDailyKhBean {
	private long areaId;
	private long itemId;
	private long positionId;
	private long tenderId;
	/**
	 * badRecord is a String here, while DailyKhBean stores badRecord as an int.
	 */
	private String badRecord;
	private String content;
	private String xcImg;
	private String expiryDate;
	private String khDate;
	/**
	 * A float, so a decimal deduction such as 0.1 is stored only approximately.
	 */
	private float deductPoints;
	/**
	 * zgStatus is also a String here, while DailyKhBean stores it as an int.
	 */
	private String zgStatus;
	
	
	
	
	public String getZgStatus() {
		return zgStatus;
	}
	public void setZgStatus(String zgStatus) {
		this.zgStatus = zgStatus;
	}
	public float getDeductPoints() {
		return deductPoints;
	}
	public void setDeductPoints(float deductPoints) {
		this.deductPoints = deductPoints;
	}
	public String getKhDate() {
		return khDate;
	}
	public void setKhDate(String khDate) {
		this.khDate = khDate;
	}
	public long getAreaId() {
		return areaId;
	}
	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}
	public long getItemId() {
		return itemId;
	}
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	public long getPositionId() {
		return positionId;
	}
	public void setPositionId(long positionId) {
		this.positionId = positionId;
	}
	public String getBadRecord() {
		return badRecord;
	}
	public void setBadRecord(String badRecord) {
		this.badRecord = badRecord;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getXcImg() {
		return xcImg;
	}
	public void setXcImg(String xcImg) {
		this.xcImg = xcImg;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public long getTenderId() {
		return tenderId;
	}
	public void setTenderId(long tenderId) {
		this.tenderId = tenderId;
	}
	
	 
	
	
}

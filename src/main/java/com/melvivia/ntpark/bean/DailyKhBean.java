/*
 * Holds one daily kh record as a Serializable object. It has the same area, item, position and
 * tender ids, content, image, expiry date, kh date and deducted points as AddDailyKhBean. It
 * differs in storing badRecord and zgStatus as ints, and it adds a position name, a creator, an
 * item name, a remark and a zg image. Each field has a plain getter and setter with no checks.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, changing any field alters the derived serial id and breaks
 * reading back copies written before the change.
 */
public class DailyKhBean implements Serializable {
	private long areaId;
	private long itemId;
	private long positionId;
	private long tenderId;
	/**
	 * An int that defaults to 0, so an unset value and an explicit 0 look the same; AddDailyKhBean
	 * holds the same name as a String.
	 */
	private int badRecord;
	/**
	 * A float, so fractional deductions are approximate.
	 */
	private float deductPoints;
	private String content;
	private String xcImg;
	private String expiryDate;
	private String khDate;
	/**
	 * An int that defaults to 0; what each zg status code means is not defined in this class.
	 */
	private int zgStatus;
	private String positionName;
	private String createBy;
	private String itemName;
	private String remark;
	/**
	 * zgImg is a second image reference kept alongside xcImg, with the same string form.
	 */
	private String zgImg;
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
	public long getTenderId() {
		return tenderId;
	}
	public void setTenderId(long tenderId) {
		this.tenderId = tenderId;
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
	public String getKhDate() {
		return khDate;
	}
	public void setKhDate(String khDate) {
		this.khDate = khDate;
	}
	public float getDeductPoints() {
		return deductPoints;
	}
	public void setDeductPoints(float deductPoints) {
		this.deductPoints = deductPoints;
	}
	public int getBadRecord() {
		return badRecord;
	}
	public void setBadRecord(int badRecord) {
		this.badRecord = badRecord;
	}
	public int getZgStatus() {
		return zgStatus;
	}
	public void setZgStatus(int zgStatus) {
		this.zgStatus = zgStatus;
	}
	public String getPositionName() {
		return positionName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getZgImg() {
		return zgImg;
	}
	public void setZgImg(String zgImg) {
		this.zgImg = zgImg;
	}
	

	
	
}

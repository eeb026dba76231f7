/*
 * Serializable JavaBean for one kqDate row with matching on and off groups: a time, point, address
 * and image path for each side. It also holds cqqk, the creator, the tender name and an id. Every
 * value except id is an unparsed String, so times, points and paths keep whatever format the
 * sender used, and the accessors only read and write the fields.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class KqBean implements Serializable {
	private String kqDate;
	/**
	 * The on and off groups are independent: setting one side leaves the other side's fields null,
	 * so a row with only an on record can be represented.
	 */
	private String onTime;
	private String onPoint;
	private String onAddress;
	private String offTime;
	private String offPoint;
	private String offAddress;
	private String imgPath;
    private String offImgPath;

	private String cqqk;

	private String createBy;

	/**
	 * 标段名
	 */
	private String tenderName;

	/**
	 * Primitive long, so a row whose id was never set reports 0 rather than null.
	 */
	private long id;

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getKqDate() {
		return kqDate;
	}

	public void setKqDate(String kqDate) {
		this.kqDate = kqDate;
	}

	public String getOnTime() {
		return onTime;
	}

	public void setOnTime(String onTime) {
		this.onTime = onTime;
	}

	public String getOnPoint() {
		return onPoint;
	}

	public void setOnPoint(String onPoint) {
		this.onPoint = onPoint;
	}

	public String getOnAddress() {
		return onAddress;
	}

	public void setOnAddress(String onAddress) {
		this.onAddress = onAddress;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}

	public String getOffPoint() {
		return offPoint;
	}

	public void setOffPoint(String offPoint) {
		this.offPoint = offPoint;
	}

	public String getOffAddress() {
		return offAddress;
	}

	public void setOffAddress(String offAddress) {
		this.offAddress = offAddress;
	}

	public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getOffImgPath() {
        return offImgPath;
    }

    public void setOffImgPath(String offImgPath) {
        this.offImgPath = offImgPath;
    }

    public String getCqqk() {
		return cqqk;
	}

	public void setCqqk(String cqqk) {
		this.cqqk = cqqk;
	}

	public String getTenderName() {
		return tenderName;
	}

	public void setTenderName(String tenderName) {
		this.tenderName = tenderName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}

/*
 * Holds a pair of on and off records (image path, address and point for each) together with a
 * tender id. All three fields of each pair are plain strings, and the setters store them
 * unchanged. Leaving tenderId unset keeps it at 0.
 */
package com.melvivia.ntpark.bean;

public class AddKqBean {

	private String imgPath;
	private String onAddress;
	/**
	 * The point is kept as text; no parsing or format check happens in this class.
	 */
	private String onPoint;
	private String offImgPath;
	private String offAddress;
	private String offPoint;
	private long tenderId;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getOnAddress() {
		return onAddress;
	}

	public void setOnAddress(String onAddress) {
		this.onAddress = onAddress;
	}

	public String getOnPoint() {
		return onPoint;
	}

	public void setOnPoint(String onPoint) {
		this.onPoint = onPoint;
	}

	public String getOffImgPath() {
		return offImgPath;
	}

	public void setOffImgPath(String offImgPath) {
		this.offImgPath = offImgPath;
	}

	public String getOffAddress() {
		return offAddress;
	}

	public void setOffAddress(String offAddress) {
		this.offAddress = offAddress;
	}

	public String getOffPoint() {
		return offPoint;
	}

	public void setOffPoint(String offPoint) {
		this.offPoint = offPoint;
	}

	public long getTenderId() {
		return tenderId;
	}

	public void setTenderId(long tenderId) {
		this.tenderId = tenderId;
	}

}

/*
 * Carries one row of a list as plain fields, with getters and setters that store and return the
 * values unchanged and perform no checks.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class HfListBean implements Serializable{

	/**
	 * id and positionNum are boxed and may be null, so unboxing either before a null check throws
	 * NullPointerException. status is a primitive int and reads 0 until it is set.
	 */
	private Long id;
	private String jbrq; // 报告时间
	private Integer positionNum;
	private String sqgs;
	private String xzxkbh;
	private String xzxksx;
	private String yflx;
	private int status;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getJbrq() {
		return jbrq;
	}
	public void setJbrq(String jbrq) {
		this.jbrq = jbrq;
	}
	public Integer getPositionNum() {
		return positionNum;
	}
	public void setPositionNum(Integer positionNum) {
		this.positionNum = positionNum;
	}
	public String getSqgs() {
		return sqgs;
	}
	public void setSqgs(String sqgs) {
		this.sqgs = sqgs;
	}
	public String getXzxkbh() {
		return xzxkbh;
	}
	public void setXzxkbh(String xzxkbh) {
		this.xzxkbh = xzxkbh;
	}
	public String getXzxksx() {
		return xzxksx;
	}
	public void setXzxksx(String xzxksx) {
		this.xzxksx = xzxksx;
	}
	
	public String getYflx() {
		return yflx;
	}
	public void setYflx(String yflx) {
		this.yflx = yflx;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}

/*
 * Holds one unit entry: names of area, department, position and tender, two boxed ids and two int
 * counters. Each is reached through a plain getter and setter with no checks.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

//图斑单位信息
public class JbdwBean implements Serializable{


	private String areaName;
	private String deptName;
	
	/**
	 * jbdId and jbdRyId are Long and start as null, so callers must null-check them before
	 * unboxing. KcdwBean keeps its jbdId as a String, so moving a value between the two classes
	 * needs an explicit conversion.
	 */
	private Long jbdId;
	private Long jbdRyId;
	private String positionName;
	private String tenderName; // 承监单位

	private int rzNum; // 认证数量
	private int status; // 状态



	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getTenderName() {
		return tenderName;
	}

	public void setTenderName(String tenderName) {
		this.tenderName = tenderName;
	}

	public Long getJbdId() {
		return jbdId;
	}

	public void setJbdId(Long jbdId) {
		this.jbdId = jbdId;
	}

	public Long getJbdRyId() {
		return jbdRyId;
	}

	public void setJbdRyId(Long jbdRyId) {
		this.jbdRyId = jbdRyId;
	}

	public int getRzNum() {
		return rzNum;
	}

	public void setRzNum(int rzNum) {
		this.rzNum = rzNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

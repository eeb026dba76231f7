/*
 * Describes one detail record: names, a submission time, file and image paths, and a set of
 * measurement values. Each is reached through a getter and setter that store and return it
 * unchanged. Most measurement values here are Strings, while KcdxxBean keeps the matching values
 * as BigDecimal and Integer, so the caller must parse or format them when moving data between the
 * two.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class KcdDetailBean implements Serializable {
	private String areaName;
	/**
	 * This area value is text, as are lhMj, pzMj, yjLdMj and the ls-prefixed area values. Any
	 * string is accepted, so sums or comparisons must parse them first, and a value that is not a
	 * number fails when parsed.
	 */
	private String blackMj; // 黑松护路面积
	private String createTime; // 提交时间
	private String deptName;// 单位名称
	/**
	 * jbdRyId and kcDwId are primitive longs that read 0 until set. KcdxxBean holds the same names
	 * as Long, so copying a null from there through auto-unboxing throws NullPointerException.
	 */
	private long jbdRyId;
	private long kcDwId;
	private String kcImage; // 图片
	private String kcLdFile;
	private String kcMmFile;
	private String kcSsFile;
	private String kcRemark;// 备注
	private String kcTime;// 检测日期
	private String lhMj;
	
	private String lsBlackMj;
	private String lsLdMj;
	private String lsLhMj;
	private String lsPzMj;
	

	/**
	 * lsMmNum and lsSsNum are Strings here, but ssNum below is an int and KcdwBean stores both as
	 * int, so the same count changes type between these classes.
	 */
	private String lsMmNum;
	private String lsSsNum;
	private String name;// 附件名称

	private String pzMj; // 平整面积

	private String positionName;
	private String qzdjPath; //勤政图片


	private String tenderName; // 标段名称

	/**
	 * As an int, ssNum reads 0 when never set, so a zero cannot be told apart from a missing
	 * value.
	 */
	private int ssNum; // 测量深度
	private String userName;// 检测人名称

	private String yjLdMj;

	
	public String getYjLdMj() {
		return yjLdMj;
	}

	public void setYjLdMj(String yjLdMj) {
		this.yjLdMj = yjLdMj;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getBlackMj() {
		return blackMj;
	}

	public void setBlackMj(String blackMj) {
		this.blackMj = blackMj;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}



	public String getKcImage() {
		return kcImage;
	}

	public void setKcImage(String kcImage) {
		this.kcImage = kcImage;
	}

	public String getKcLdFile() {
		return kcLdFile;
	}

	public void setKcLdFile(String kcLdFile) {
		this.kcLdFile = kcLdFile;
	}

	public String getKcMmFile() {
		return kcMmFile;
	}

	public void setKcMmFile(String kcMmFile) {
		this.kcMmFile = kcMmFile;
	}

	public String getKcSsFile() {
		return kcSsFile;
	}

	public void setKcSsFile(String kcSsFile) {
		this.kcSsFile = kcSsFile;
	}

	public String getKcRemark() {
		return kcRemark;
	}

	public void setKcRemark(String kcRemark) {
		this.kcRemark = kcRemark;
	}

	public String getKcTime() {
		return kcTime;
	}

	public void setKcTime(String kcTime) {
		this.kcTime = kcTime;
	}

	public String getLhMj() {
		return lhMj;
	}

	public void setLhMj(String lhMj) {
		this.lhMj = lhMj;
	}

	public String getLsBlackMj() {
		return lsBlackMj;
	}

	public void setLsBlackMj(String lsBlackMj) {
		this.lsBlackMj = lsBlackMj;
	}

	public String getLsLdMj() {
		return lsLdMj;
	}

	public void setLsLdMj(String lsLdMj) {
		this.lsLdMj = lsLdMj;
	}

	public String getLsLhMj() {
		return lsLhMj;
	}

	public void setLsLhMj(String lsLhMj) {
		this.lsLhMj = lsLhMj;
	}

	public String getLsMmNum() {
		return lsMmNum;
	}

	public void setLsMmNum(String lsMmNum) {
		this.lsMmNum = lsMmNum;
	}

	public String getLsPzMj() {
		return lsPzMj;
	}

	public void setLsPzMj(String lsPzMj) {
		this.lsPzMj = lsPzMj;
	}

	public String getLsSsNum() {
		return lsSsNum;
	}

	public void setLsSsNum(String lsSsNum) {
		this.lsSsNum = lsSsNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getQzdjPath() {
		return qzdjPath;
	}

	public void setQzdjPath(String qzdjPath) {
		this.qzdjPath = qzdjPath;
	}

	public String getPzMj() {
		return pzMj;
	}

	public void setPzMj(String pzMj) {
		this.pzMj = pzMj;
	}

	public String getTenderName() {
		return tenderName;
	}

	public void setTenderName(String tenderName) {
		this.tenderName = tenderName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getJbdRyId() {
		return jbdRyId;
	}

	public void setJbdRyId(long jbdRyId) {
		this.jbdRyId = jbdRyId;
	}

	public long getKcDwId() {
		return kcDwId;
	}

	public void setKcDwId(long kcDwId) {
		this.kcDwId = kcDwId;
	}

	public int getSsNum() {
		return ssNum;
	}

	public void setSsNum(int ssNum) {
		this.ssNum = ssNum;
	}



}

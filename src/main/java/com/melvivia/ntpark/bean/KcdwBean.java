/*
 * Holds one summary row: names, a submission time, an audit remark, area values as Strings and
 * most counts as int. Each field has a getter and a setter that store and return it unchanged. No
 * method computes or validates anything, so totals such as kcNum must be filled in by whoever
 * builds the row.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 抽查统计
 */
public class KcdwBean implements Serializable {
	private String areaName;
	private String auditRemark; // 审核备注

	/**
	 * Area values here, namely blackMj, chMj, lhMj, pzMj, yjLdMj and the ls-prefixed area fields,
	 * are text. Nothing checks that they are numeric, so any arithmetic must parse them first.
	 */
	private String blackMj;
	private String chMj;
	private String createTime; // 提交时间
	private String deptName;// 运维单位
	/**
	 * id is a primitive long and reads 0 until it is set.
	 */
	private long id;// id
	/**
	 * jbdId is a String here but a Long in JbdwBean, so matching rows across the two classes
	 * requires converting one side.
	 */
	private String jbdId;// 上报单位
	private String kcImage;
	
	/**
	 * kcNum and the four count fields below are primitive ints. An unset count reads 0, and
	 * assigning a null from a boxed source throws NullPointerException on unboxing.
	 */
	private int kcNum;
	/**
	 * Unlike the other counts, kctb is a boxed Integer, so it can be null and callers must check
	 * it before unboxing it to int.
	 */
	private Integer kctb;
	
	private String lhMj;
	
	private String lsBlackMj;
	private String lsChMj;
	
	private String lsLdMj;
	private String lsLhMj;
	
	
	private int lsMmNum;//原始数据-亩木检测数
	private String lsPzMj;
	/**
	 * lsSsNum and ssNum are ints here, while KcdDetailBean keeps lsSsNum as a String, so the same
	 * value changes type between those classes.
	 */
	private int lsSsNum;// 测量深度

	private int mmNum;// 亩木检测数
	private String positionName; // 位置
	
	private String pzMj; // 平整面积
	private int ssNum; // 测量深度
	private String tenderName; // 标段名称
	private String userName;// 检测人名称

	private String yjLdMj;
	
	
	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}

	public String getBlackMj() {
		return blackMj;
	}

	public void setBlackMj(String blackMj) {
		this.blackMj = blackMj;
	}

	public String getChMj() {
		return chMj;
	}

	public void setChMj(String chMj) {
		this.chMj = chMj;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPzMj() {
		return pzMj;
	}

	public void setPzMj(String pzMj) {
		this.pzMj = pzMj;
	}

	public String getLsBlackMj() {
		return lsBlackMj;
	}

	public void setLsBlackMj(String lsBlackMj) {
		this.lsBlackMj = lsBlackMj;
	}

	public String getLsChMj() {
		return lsChMj;
	}

	public void setLsChMj(String lsChMj) {
		this.lsChMj = lsChMj;
	}

	public String getLhMj() {
		return lhMj;
	}

	public void setLhMj(String lhMj) {
		this.lhMj = lhMj;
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

	public String getLsPzMj() {
		return lsPzMj;
	}

	public void setLsPzMj(String lsPzMj) {
		this.lsPzMj = lsPzMj;
	}

	public String getYjLdMj() {
		return yjLdMj;
	}

	public void setYjLdMj(String yjLdMj) {
		this.yjLdMj = yjLdMj;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getJbdId() {
		return jbdId;
	}

	public void setJbdId(String jbdId) {
		this.jbdId = jbdId;
	}

	public int getKcNum() {
		return kcNum;
	}

	public void setKcNum(int kcNum) {
		this.kcNum = kcNum;
	}

	public int getSsNum() {
		return ssNum;
	}

	public void setSsNum(int ssNum) {
		this.ssNum = ssNum;
	}
	
	public int getLsMmNum() {
		return lsMmNum;
	}

	public void setLsMmNum(int lsMmNum) {
		this.lsMmNum = lsMmNum;
	}

	public int getLsSsNum() {
		return lsSsNum;
	}

	public void setLsSsNum(int lsSsNum) {
		this.lsSsNum = lsSsNum;
	}
	
	public int getMmNum() {
		return mmNum;
	}

	public void setMmNum(int mmNum) {
		this.mmNum = mmNum;
	}

	public String getKcImage() {
		return kcImage;
	}

	public void setKcImage(String kcImage) {
		this.kcImage = kcImage;
	}

	public Integer getKctb() {
		return kctb;
	}

	public void setKctb(Integer kctb) {
		this.kctb = kctb;
	}

	
	
}

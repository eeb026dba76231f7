/*
 * Serializable JavaBean that flattens several stages of one record, identified by id, into a
 * single object; the existing start and end comments mark which fields belong to each stage. Each
 * stage keeps its own user, time and post-name Strings, and some stages add a bill, remark, image
 * or status. The getters and setters are ordered differently from the fields, but each one only
 * reads or writes its own field, so no stage depends on another.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class SjCzYsDetailBean implements Serializable
{
	/**
	 * Primitive long, so an instance whose id was never set reports 0.
	 */
	private long id;

	/**
	 * 预算开始
	 */
	private String ysSqTime;
	private String ysUser;
	private String ysPostName;
	/**
	 * All times in this class are unparsed Strings, so the bean neither checks their format nor
	 * orders the stages by them.
	 */
	private String ysTime;
	/**
	 * Status fields in this class are primitive ints: an unset status reads as 0, and the setters
	 * store any int without a range check.
	 */
	private int ysStatus;
	/**
	 * ysBill and the later sjbgBill are plain Strings; the bean neither checks nor resolves what
	 * they contain.
	 */
	private String ysBill;
	private String ysRemark;
	/**
	 * A second int status for the same stage, set independently of ysStatus; nothing links the two
	 * values.
	 */
	private int ysUserStatus;

	/**
	 * 预算结束
	 */

	/**
	 * 勘察测定设计开始
	 */
	private String qsUser;
	private String qsTime;
	private String qsPostName;
	private String sjbgUser;
	private String sjbgTime;
	private String sjbgPostName;
	private String sjbgBill;
	private String cldUser;
	private String cldRemark;
	private String cldPostName;
	private String cldPsTime;
	private String tzsm;
	/**
	 * 勘察测定设计结束
	 */

	/**
	 * 下发开始
	 */
	private String xfUser;
	private String xfTime;
	private String xfPostName;
	/**
	 * 下发结束
	 */

	/**
	 * 施工准备开始
	 */
	private String czImg;
	/**
	 * czStatus is independent of czImg, so the bean allows a status with no image and an image
	 * with no status.
	 */
	private int czStatus;
	private String czTime;
	private String czUser;
	private String czsm;

	/**
	 * 施工准备结束
	 */
	//需要时间
	private String needCzTime;


	/**
	 * 监理审核开始
	 */
	private int jlStatus;
	/**
	 * jlStatus starts at 0 like the other statuses, while jlUser, jlShTime and jlRemark stay null
	 * until set, so an instance never given this block's data shows status 0 with a null user,
	 * time and remark.
	 */
	private String jlUser;
	private String jlShTime;
	private String jlRemark;
	/**
	 * 监理审核结束
	 */

	public String getCzsm() {
		// The accessors are grouped by stage, not by field order: this run starts with the cz
		// fields, then covers qs, xf, cld and sjbg, with ys and jl last.
		return czsm;
	}

	public void setCzsm(String czsm) {
		this.czsm = czsm;
	}

	public String getCzTime() {
		return czTime;
	}

	public void setCzTime(String czTime) {
		this.czTime = czTime;
	}

	public String getCzUser() {
		return czUser;
	}

	public void setCzUser(String czUser) {
		this.czUser = czUser;
	}

	public String getQsUser() {
		return qsUser;
	}

	public void setQsUser(String qsUser) {
		this.qsUser = qsUser;
	}

	public String getQsTime() {
		return qsTime;
	}

	public void setQsTime(String qsTime) {
		this.qsTime = qsTime;
	}

	public String getTzsm() {
		return tzsm;
	}

	public void setTzsm(String tzsm) {
		this.tzsm = tzsm;
	}

	public String getXfPostName() {
		return xfPostName;
	}

	public void setXfPostName(String xfPostName) {
		this.xfPostName = xfPostName;
	}

	public String getXfTime() {
		return xfTime;
	}

	public void setXfTime(String xfTime) {
		this.xfTime = xfTime;
	}

	public String getXfUser() {
		return xfUser;
	}

	public void setXfUser(String xfUser) {
		this.xfUser = xfUser;
	}

	public String getCldPostName() {
		return cldPostName;
	}

	public void setCldPostName(String cldPostName) {
		this.cldPostName = cldPostName;
	}

	public String getCldPsTime() {
		return cldPsTime;
	}

	public void setCldPsTime(String cldPsTime) {
		this.cldPsTime = cldPsTime;
	}

	public String getCldRemark() {
		return cldRemark;
	}

	public void setCldRemark(String cldRemark) {
		this.cldRemark = cldRemark;
	}

	public String getCldUser() {
		return cldUser;
	}

	public void setCldUser(String cldUser) {
		this.cldUser = cldUser;
	}

	public String getSjbgBill() {
		return sjbgBill;
	}

	public void setSjbgBill(String sjbgBill) {
		this.sjbgBill = sjbgBill;
	}

	public String getSjbgPostName() {
		return sjbgPostName;
	}

	public void setSjbgPostName(String sjbgPostName) {
		this.sjbgPostName = sjbgPostName;
	}

	public String getSjbgTime() {
		return sjbgTime;
	}

	public void setSjbgTime(String sjbgTime) {
		this.sjbgTime = sjbgTime;
	}

	public String getSjbgUser() {
		return sjbgUser;
	}

	public void setSjbgUser(String sjbgUser) {
		this.sjbgUser = sjbgUser;
	}

	public String getNeedCzTime() {
		return needCzTime;
	}

	public void setNeedCzTime(String needCzTime) {
		this.needCzTime = needCzTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCzImg() {
		return czImg;
	}

	public void setCzImg(String czImg) {
		this.czImg = czImg;
	}

	public int getCzStatus() {
		return czStatus;
	}

	public void setCzStatus(int czStatus) {
		this.czStatus = czStatus;
	}

	public int getYsStatus() {
		return ysStatus;
	}

	public void setYsStatus(int ysStatus) {
		this.ysStatus = ysStatus;
	}

	public int getYsUserStatus() {
		return ysUserStatus;
	}

	public void setYsUserStatus(int ysUserStatus) {
		this.ysUserStatus = ysUserStatus;
	}

	public String getYsSqTime() {
		return ysSqTime;
	}

	public void setYsSqTime(String ysSqTime) {
		this.ysSqTime = ysSqTime;
	}

	public String getYsBill() {
		return ysBill;
	}

	public void setYsBill(String ysBill) {
		this.ysBill = ysBill;
	}

	public String getYsPostName() {
		return ysPostName;
	}

	public void setYsPostName(String ysPostName) {
		this.ysPostName = ysPostName;
	}

	public String getYsRemark() {
		return ysRemark;
	}

	public void setYsRemark(String ysRemark) {
		this.ysRemark = ysRemark;
	}

	public String getYsTime() {
		return ysTime;
	}

	public void setYsTime(String ysTime) {
		this.ysTime = ysTime;
	}

	public String getYsUser() {
		return ysUser;
	}

	public void setYsUser(String ysUser) {
		this.ysUser = ysUser;
	}

	public int getJlStatus() {
		return jlStatus;
	}

	public void setJlStatus(int jlStatus) {
		this.jlStatus = jlStatus;
	}

	public String getJlRemark() {
		return jlRemark;
	}

	public void setJlRemark(String jlRemark) {
		this.jlRemark = jlRemark;
	}

	public String getJlShTime() {
		return jlShTime;
	}

	public void setJlShTime(String jlShTime) {
		this.jlShTime = jlShTime;
	}

	public String getJlUser() {
		return jlUser;
	}

	public void setJlUser(String jlUser) {
		this.jlUser = jlUser;
	}
}

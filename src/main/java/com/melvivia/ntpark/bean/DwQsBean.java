/*
 * Only id and jbdId can be set by the client. The position, area and tender names, qsTime and qszt
 * have getters only, so they are always read exactly as the server sent them.
 */
package com.melvivia.ntpark.bean;

/**
 * 交办单的岗位签收信息 (jjyf/jbd/yhdwryList): qszt 0 待处理, 签收/退回后由服务器改写; qsTime 为 "yyyy-MM-ddTHH:mm:ss".
 */
public class DwQsBean {
	private long id;
	private long jbdId;
	private String positionName;
	private String areaName;
	private String tenderName;
	private String qsTime;
	private int qszt;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getJbdId() {
		return jbdId;
	}

	public void setJbdId(long jbdId) {
		this.jbdId = jbdId;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getTenderName() {
		return tenderName;
	}

	public String getQsTime() {
		return qsTime;
	}

	public int getQszt() {
		return qszt;
	}
}

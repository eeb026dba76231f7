/*
 * Holds one reported event as a flat set of fields plus one nested check record. The only methods
 * are getters and setters that read or replace a field directly. No method checks or converts
 * values, so whatever a caller sets is what later readers get, including null in any String,
 * Double or object field. Primitive fields start at 0 and cannot hold null.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so an instance can be serialized only while
 * the object in czYs is Serializable or null. Because no serialVersionUID is declared, the stream
 * identifier is computed from the members, and adding, removing or renaming one makes older
 * serialized copies unreadable.
 */
public class EventVo implements Serializable{
	private String address;
	private String areaId;
	private String areaName;
	private String cgHandle;//长管处经办人
	private String cgName;//长管处经办人
	private String cgPhone;
	private String contactPhone;
	private String createBy;
	private String createHandle;
	/**
	 * This time is kept as plain text, as are handleTime, happenTime and updateTime. Nothing
	 * parses or checks their format, so sorting or comparing them works on text, and any date
	 * arithmetic must parse them first.
	 */
	private String createTime;
	private String czImg;//事件核查图片
	private String eventName;
	private String filingNo;//建议书号
	private String gaHandle;//管理机构经办人
	private String gaName;//管理机构经办人姓名
	private String gaPhone;//管理机构经办人电话
	private String handleBy;
	private String handleTime;
	private String happenTime;
	/**
	 * As a primitive long, an id that was never set reads as 0, so 0 cannot be told apart from a
	 * missing id.
	 */
	private long id;
	private String illegalAddress;//违规地址
	private String illegalFact;//事实
	private String illegalTarget;//目标描述
	/**
	 * Latitude and longitude are boxed Doubles and start as null, so unboxing either into a double
	 * before a null check throws NullPointerException.
	 */
	private Double latitude;//纬度
	private String leaderInstruction;
	private Double longitude;//经度
	/**
	 * lpdId, positionId and tenderId are primitive longs as well, so each reads 0 until set.
	 * Assigning a null Long to one of them through auto-unboxing throws NullPointerException.
	 */
	private long lpdId;
	private long positionId;
	private String positionName;
	private String remark;
	/**
	 * This field and the four status fields at the end of the list are ints that default to 0 when
	 * not set. No setter limits their range, so any int is accepted.
	 */
	private int status;
	private long tenderId;
	private String tenderName;
	/**
	 * An instance whose setType was never called reports 0, which is the value the comment gives
	 * its first code, so an unset type and that code look alike.
	 */
	private int type;//上报方式(0未上报,1已上报,2直接结案,3驳回 ,-1审核中,-2废弃)
	private String updateBy;
	private String updateTime;
	private String xcImg;//违规事实图片
	private int czStatus;//长管处置状态
	private int yhCbStatus;//运管检测状态
	private int yhQsStatus;//运管达标状态
	private int ysStatus;//核查状态
	
	/**
	 * The nested record is held by reference. getCzYs returns that same object, so changes made
	 * through it show up in this event, and setCzYs replaces it without copying.
	 */
	private SjCzYsDetailBean czYs;//核查信息

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCgHandle() {
		return cgHandle;
	}

	public void setCgHandle(String cgHandle) {
		this.cgHandle = cgHandle;
	}

	public String getCgName() {
		return cgName;
	}

	public void setCgName(String cgName) {
		this.cgName = cgName;
	}

	public String getCgPhone() {
		return cgPhone;
	}

	public void setCgPhone(String cgPhone) {
		this.cgPhone = cgPhone;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreateHandle() {
		return createHandle;
	}

	public void setCreateHandle(String createHandle) {
		this.createHandle = createHandle;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCzImg() {
		return czImg;
	}

	public void setCzImg(String czImg) {
		this.czImg = czImg;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getFilingNo() {
		return filingNo;
	}

	public void setFilingNo(String filingNo) {
		this.filingNo = filingNo;
	}

	public String getGaHandle() {
		return gaHandle;
	}

	public void setGaHandle(String gaHandle) {
		this.gaHandle = gaHandle;
	}

	public String getGaName() {
		return gaName;
	}

	public void setGaName(String gaName) {
		this.gaName = gaName;
	}

	public String getGaPhone() {
		return gaPhone;
	}

	public void setGaPhone(String gaPhone) {
		this.gaPhone = gaPhone;
	}

	public String getHandleBy() {
		return handleBy;
	}

	public void setHandleBy(String handleBy) {
		this.handleBy = handleBy;
	}

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	public String getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(String happenTime) {
		this.happenTime = happenTime;
	}

	public String getIllegalAddress() {
		return illegalAddress;
	}

	public void setIllegalAddress(String illegalAddress) {
		this.illegalAddress = illegalAddress;
	}

	public String getLeaderInstruction() {
		return leaderInstruction;
	}

	public void setLeaderInstruction(String leaderInstruction) {
		this.leaderInstruction = leaderInstruction;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTenderName() {
		return tenderName;
	}

	public void setTenderName(String tenderName) {
		this.tenderName = tenderName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getXcImg() {
		return xcImg;
	}

	public void setXcImg(String xcImg) {
		this.xcImg = xcImg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public long getLpdId() {
		return lpdId;
	}

	public void setLpdId(long lpdId) {
		this.lpdId = lpdId;
	}

	public long getTenderId() {
		return tenderId;
	}

	public void setTenderId(long tenderId) {
		this.tenderId = tenderId;
	}

	public long getPositionId() {
		return positionId;
	}

	public void setPositionId(long positionId) {
		this.positionId = positionId;
	}

	public int getCzStatus() {
		return czStatus;
	}

	public void setCzStatus(int czStatus) {
		this.czStatus = czStatus;
	}

	public int getYhCbStatus() {
		return yhCbStatus;
	}

	public void setYhCbStatus(int yhCbStatus) {
		this.yhCbStatus = yhCbStatus;
	}

	public int getYhQsStatus() {
		return yhQsStatus;
	}

	public void setYhQsStatus(int yhQsStatus) {
		this.yhQsStatus = yhQsStatus;
	}

	public int getYsStatus() {
		return ysStatus;
	}

	public void setYsStatus(int ysStatus) {
		this.ysStatus = ysStatus;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getIllegalTarget() {
		return illegalTarget;
	}

	public void setIllegalTarget(String illegalTarget) {
		this.illegalTarget = illegalTarget;
	}

	public String getIllegalFact() {
		return illegalFact;
	}

	public void setIllegalFact(String illegalFact) {
		this.illegalFact = illegalFact;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public SjCzYsDetailBean getCzYs() {
		return czYs;
	}

	/**
	 * Passing null clears the nested record, and callers reading getCzYs must then handle null.
	 */
	public void setCzYs(SjCzYsDetailBean czYs) {
		this.czYs = czYs;
	}
	
}

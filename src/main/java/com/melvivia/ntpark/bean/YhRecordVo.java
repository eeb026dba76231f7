/*
 * Serializable, so a record can be put whole into an Intent. Fields without setters (id,
 * createTime, positionName, typeName, duty) can come only from parsed data.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 养护 / 设施维护 / 保洁记录: 提交 (daily/yh, daily/sswh, daily/bj) 和列表、详情共用; 详情页经 intent 传递
 */
public class YhRecordVo implements Serializable {
    /**
     * id is a primitive long with no setter, so a record built for submission carries 0.
     */
    private long id;
    private String address;
    private String content;
    /**
     * createBy has a setter although createTime does not, so the client can name the creator but
     * not the creation time.
     */
    private String createBy;
    private String createTime;
    private String positionName;
    private String typeName;
    private String duty;
    private String imgPath;
    /**
     * deptId and yhType are boxed Longs, so they can stay null when unset.
     */
    private Long deptId;
    /**
     * latitude and longitude are kept as strings, so any numeric use has to parse them.
     */
    private String latitude;
    private String longitude;
    /**
     * positionId and tenderId are primitive longs, so a record built without setting them carries
     * 0 for each.
     */
    private long positionId;
    private long tenderId;
    private Long yhType;

    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDuty() {
        return duty;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public Long getYhType() {
        return yhType;
    }

    public void setYhType(Long yhType) {
        this.yhType = yhType;
    }
}

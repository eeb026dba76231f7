/*
 * Holds one record as a mutable, serializable JavaBean. Each private field has a plain getter and
 * setter with no validation, conversion or side effects. KhDetailBean carries a list of these
 * records. Dates and times are kept as raw Strings, so their format is whatever the caller
 * supplies. Unset numeric fields read as 0 and unset Strings read as null.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping members changes it, and earlier serialized copies will then no longer deserialize.
 */
public class KfBean implements Serializable {
    private long id;
    private long tenderId;
    private String tenderName;
    private String khDate;
    private String content;
    private String createBy;
    /**
     * Primitive int, so a status that was never set reads as 0 and cannot be told apart from one
     * explicitly set to 0.
     */
    private int zgStatus;
    private String createTime;
    private String xcImg;
    private String positionName;
    private String itemName;
    private String remark;
    /**
     * deductPoints and score are doubles, so fractional amounts are binary approximations; for
     * example, 0.1 + 0.2 yields 0.30000000000000004.
     */
    private double deductPoints;
    private double score;
    /**
     * Also a primitive int that reads 0 when never set; the setter checks no range.
     */
    private int badRecord;
    private String zgImg;

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getKhDate() {
        return khDate;
    }

    public void setKhDate(String khDate) {
        this.khDate = khDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXcImg() {
        return xcImg;
    }

    public void setXcImg(String xcImg) {
        this.xcImg = xcImg;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getTenderId() {
        return tenderId;
    }

    public void setTenderId(long tenderId) {
        this.tenderId = tenderId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getDeductPoints() {
        return deductPoints;
    }

    public void setDeductPoints(double deductPoints) {
        this.deductPoints = deductPoints;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getBadRecord() {
        return badRecord;
    }

    public void setBadRecord(int badRecord) {
        this.badRecord = badRecord;
    }

    public int getZgStatus() {
        return zgStatus;
    }

    public void setZgStatus(int zgStatus) {
        this.zgStatus = zgStatus;
    }

    public String getZgImg() {
        return zgImg;
    }

    public void setZgImg(String zgImg) {
        this.zgImg = zgImg;
    }
}

/*
 * Holds one record as plain mutable state: scalar ids and codes, text fields, and three child
 * lists of SjMmBean, SjssBean and SjldBean entries. Every getter returns the stored field
 * directly, and every setter overwrites it with no check, conversion or derived value, so the bean
 * carries exactly what a producer puts in. Because it implements Serializable, the list elements
 * must be serializable too, or serializing an instance with non-empty lists throws
 * NotSerializableException.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;
import java.util.List;

public class SjkclistBean implements Serializable {
    /**
     * The long and int fields default to 0 when never set, so a reader cannot tell an unset id,
     * type or status from a real 0.
     */
    private long id;
    private int type;
    private int kcStatus;
    private int status;
    /**
     * sjId is a separate key from id, and neither setter touches the other.
     */
    private long sjId;//上架审核id
    private String areaName;
    private String createBy;
    private String companyName;
    /**
     * Dates and times are kept as String and never parsed here, so their format and time zone are
     * whatever the producer supplied, and null means none was given.
     */
    private String createTime;
    private String kcDate;
    private String filingNo;
    private String illegalTarget;
    private String illegalAddress;
    private String happenTime;
    private String areaId;
    private String djQzImg;//盗伐签证
    /**
     * The three lists stay null until their setters run, so readers must null-check before
     * iterating.
     */
    private List<SjMmBean> mms;
    private List<SjssBean> sss;
    private List<SjldBean> lds;
    private String kcTime;
    /**
     * ldMj, blackMj, lhMj, chMj and pzMj are Strings, so any arithmetic on them needs parsing by
     * the caller, which fails on null or non-numeric text.
     */
    private String ldMj;
    private String blackMj;
    private String lhMj;
    private String chMj;
    private String address;
    private String xcImg;
    private String xcKcImg;
    private String xcKcSm;//笔录
    private String illegalFact;
    private String pzMj;//皮重米积

    /**
     * mmNum and ssNum are stored apart from mms and sss, and nothing here keeps a count in step
     * with its list's size, so setting a list leaves its count unchanged.
     */
    private int mmNum;//苗木块数
    private int ssNum;//树丛块数

    private long tenderId;//投标单位id


    public long getTenderId() {
        return tenderId;
    }

    public void setTenderId(long tenderId) {
        this.tenderId = tenderId;
    }

    public long getSjId() {
        return sjId;
    }

    public void setSjId(long sjId) {
        this.sjId = sjId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLdMj() {
        return ldMj;
    }

    public void setLdMj(String ldMj) {
        this.ldMj = ldMj;
    }

    public String getBlackMj() {
        return blackMj;
    }

    public void setBlackMj(String blackMj) {
        this.blackMj = blackMj;
    }

    public String getLhMj() {
        return lhMj;
    }

    public void setLhMj(String lhMj) {
        this.lhMj = lhMj;
    }

    public String getChMj() {
        return chMj;
    }

    public void setChMj(String chMj) {
        this.chMj = chMj;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getXcImg() {
        return xcImg;
    }

    public void setXcImg(String xcImg) {
        this.xcImg = xcImg;
    }

    public String getXcKcImg() {
        return xcKcImg;
    }

    public void setXcKcImg(String xcKcImg) {
        this.xcKcImg = xcKcImg;
    }

    public String getXcKcSm() {
        return xcKcSm;
    }

    public void setXcKcSm(String xcKcSm) {
        this.xcKcSm = xcKcSm;
    }

    public String getIllegalFact() {
        return illegalFact;
    }

    public void setIllegalFact(String illegalFact) {
        this.illegalFact = illegalFact;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * bean's contents.
     */
    public List<SjMmBean> getMms() {
        return mms;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getMms.
     */
    public void setMms(List<SjMmBean> mms) {
        this.mms = mms;
    }

    public List<SjssBean> getSss() {
        return sss;
    }

    public void setSss(List<SjssBean> sss) {
        this.sss = sss;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKcStatus() {
        return kcStatus;
    }

    public void setKcStatus(int kcStatus) {
        this.kcStatus = kcStatus;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getKcDate() {
        return kcDate;
    }

    public void setKcDate(String kcDate) {
        this.kcDate = kcDate;
    }

    public String getFilingNo() {
        return filingNo;
    }

    public void setFilingNo(String filingNo) {
        this.filingNo = filingNo;
    }

    public String getIllegalTarget() {
        return illegalTarget;
    }

    public void setIllegalTarget(String illegalTarget) {
        this.illegalTarget = illegalTarget;
    }

    public String getIllegalAddress() {
        return illegalAddress;
    }

    public void setIllegalAddress(String illegalAddress) {
        this.illegalAddress = illegalAddress;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDjQzImg() {
        return djQzImg;
    }

    public void setDjQzImg(String djQzImg) {
        this.djQzImg = djQzImg;
    }

    public String getPzMj() {
        return pzMj;
    }

    public void setPzMj(String pzMj) {
        this.pzMj = pzMj;
    }

    public List<SjldBean> getLds() {
        return lds;
    }

    /**
     * Same reference handling applies to lds as to mms and sss.
     */
    public void setLds(List<SjldBean> lds) {
            this.lds = lds;
    }

    public String getKcTime() {
        return kcTime;
    }

    public void setKcTime(String kcTime) {
        this.kcTime = kcTime;
    }

    public int getMmNum() {
        return mmNum;
    }

    public void setMmNum(int mmNum) {
        this.mmNum = mmNum;
    }

    public int getSsNum() {
        return ssNum;
    }

    public void setSsNum(int ssNum) {
        this.ssNum = ssNum;
    }
}

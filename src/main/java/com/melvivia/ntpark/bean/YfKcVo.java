/*
 * Carries one application-and-audit record: dates and names as Strings, a position count, two int
 * status codes, a status text and an audit time. Every accessor reads or writes one field with no
 * validation, so values pass through exactly as supplied.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class YfKcVo implements Serializable {
    /**
     * id, positionNum, status and kcStatus are primitives that read 0 when unset, so a 0 cannot be
     * told apart from a missing value.
     */
    private long id;
    /**
     * jbrq and jbrTime are separate fields: setting one leaves the other unchanged, and neither is
     * parsed as a date.
     */
    private String jbrq;//-申请时间
    private String kcrq;//选择申请的日期
    private String jbr;//-审批人
    private String jbrRemark;//-人员名单
    /**
     * This bean keeps the location in place, while YfVo keeps it in address, and nothing in either
     * class copies one into the other.
     */
    private String place;//-审批地点
    private String sqgs;//-申请公司
    private String jbrTime;//-申请时间
    private String xzxksx;//行政许可事项
    private String yflx;//养护类型
    private int positionNum;//岗位数量
    private int status;
    private int kcStatus;
    /**
     * yfzt is text while status and kcStatus are ints. They are stored independently, and nothing
     * here keeps them consistent.
     */
    private String yfzt;//养护状态
    private String auditTime;

    public String getYfzt() {
        return yfzt;
    }

    public void setYfzt(String yfzt) {
        this.yfzt = yfzt;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJbrq() {
        return jbrq;
    }

    public void setJbrq(String jbrq) {
        this.jbrq = jbrq;
    }

    public String getKcrq() {
        return kcrq;
    }

    public void setKcrq(String kcrq) {
        this.kcrq = kcrq;
    }

    public String getJbr() {
        return jbr;
    }

    public void setJbr(String jbr) {
        this.jbr = jbr;
    }

    public String getJbrRemark() {
        return jbrRemark;
    }

    public void setJbrRemark(String jbrRemark) {
        this.jbrRemark = jbrRemark;
    }

    public String getSqgs() {
        return sqgs;
    }

    public void setSqgs(String sqgs) {
        this.sqgs = sqgs;
    }

    public String getJbrTime() {
        return jbrTime;
    }

    public void setJbrTime(String jbrTime) {
        this.jbrTime = jbrTime;
    }

    public String getYflx() {
        return yflx;
    }

    public void setYflx(String yflx) {
        this.yflx = yflx;
    }

    public int getPositionNum() {
        return positionNum;
    }

    public void setPositionNum(int positionNum) {
        this.positionNum = positionNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getXzxksx() {
        return xzxksx;
    }

    public void setXzxksx(String xzxksx) {
        this.xzxksx = xzxksx;
    }

    public int getKcStatus() {
        return kcStatus;
    }

    public void setKcStatus(int kcStatus) {
        this.kcStatus = kcStatus;
    }
}

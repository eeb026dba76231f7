/*
 * Carries one application record like YfKcVo, but adds jbnr, sqdwjbr, jbrdh and an int qsStatus
 * and lacks YfKcVo's status, kcStatus, positionNum and auditTime. The getters and setters pass
 * values through unchanged, with no validation.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class YfVo implements Serializable {

    /**
     * id and qsStatus are primitives, so they read 0 until set, and a 0 cannot be told apart from
     * an unset value.
     */
    private long id;
    private String jbrq;//-申请时间
    private String kcrq;//选择申请的日期
    private String jbr;//-审批人
    private String jbnr;//投标内容
    private String jbrRemark;//-人员名单
    private String address;//-审批地点
    /**
     * These values are all free text, and nothing here checks length, format or that a field is
     * non-null.
     */
    private String sqgs;//-申请公司
    /**
     * jbrq, kcrq and jbrTime are three independent Strings, and none is parsed or derived from
     * another.
     */
    private String jbrTime;//-申请时间
    private String xzxksx;//行政许可事项
    private String yflx;//养护类型
    /**
     * yfzt is a String while qsStatus is an int. The two are set independently, and nothing links
     * them.
     */
    private String yfzt;
    private String sqdwjbr;
    private String jbrdh;
    private int qsStatus;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJbnr() {
        return jbnr;
    }

    public void setJbnr(String jbnr) {
        this.jbnr = jbnr;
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

    public String getJbrTime() {
        return jbrTime;
    }

    public void setJbrTime(String jbrTime) {
        this.jbrTime = jbrTime;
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

    public int getQsStatus() {
        return qsStatus;
    }

    public void setQsStatus(int qsStatus) {
        this.qsStatus = qsStatus;
    }

    public String getXzxksx() {
        return xzxksx;
    }

    public void setXzxksx(String xzxksx) {
        this.xzxksx = xzxksx;
    }

    public String getSqgs() {
        return sqgs;
    }

    public void setSqgs(String sqgs) {
        this.sqgs = sqgs;
    }

    public String getYflx() {
        return yflx;
    }

    public void setYflx(String yflx) {
        this.yflx = yflx;
    }

    public String getYfzt() {
        return yfzt;
    }

    public void setYfzt(String yfzt) {
        this.yfzt = yfzt;
    }

    public String getSqdwjbr() {
        return sqdwjbr;
    }

    public void setSqdwjbr(String sqdwjbr) {
        this.sqdwjbr = sqdwjbr;
    }

    public String getJbrdh() {
        return jbrdh;
    }

    public void setJbrdh(String jbrdh) {
        this.jbrdh = jbrdh;
    }
}

/*
 * Serializable JavaBean for one row of an LdtbBean list, holding a type, an area, four more String
 * values, a description, a remark, a creation time and two ids. chmj, lhmj, pzmj and hmcmj are
 * Strings rather than numbers, so the bean accepts any text and any arithmetic must parse them
 * first.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class LdkcBean implements Serializable {
    private String type;
    private String area;
    private String chmj;
    private String lhmj;
    private String pzmj;
    private String hmcmj;
    private String ldms;
    private String remark;
    /**
     * Both ids are boxed Long, so they start as null; assigning a null getId() or getKcDwId()
     * result to a primitive long throws NullPointerException.
     */
    private java.lang.Long id;
    private java.lang.Long kcDwId;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Declared after its accessors; Java resolves fields anywhere in the class body, so this
     * placement has no effect at runtime.
     */
    private String createTime;

    public String getLdms() {
        return this.ldms;
    }

    public void setLdms(String ldms) {
        this.ldms = ldms;
    }


    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getChmj() {
        return this.chmj;
    }

    public void setChmj(String chmj) {
        this.chmj = chmj;
    }


    public String getLhmj() {
        return this.lhmj;
    }

    public void setLhmj(String lhmj) {
        this.lhmj = lhmj;
    }


    public String getPzmj() {
        return this.pzmj;
    }

    public void setPzmj(String pzmj) {
        this.pzmj = pzmj;
    }


    public String getHmcmj() {
        return this.hmcmj;
    }

    public void setHmcmj(String hmcmj) {
        this.hmcmj = hmcmj;
    }


    public java.lang.Long getId() {
        return this.id;
    }

    public void setId(java.lang.Long id) {
        this.id = id;
    }

    public java.lang.Long getKcDwId() {
        return kcDwId;
    }

    public void setKcDwId(java.lang.Long kcDwId) {
        this.kcDwId = kcDwId;
    }
}

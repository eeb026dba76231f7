/*
 * Serializable JavaBean for one row, keyed by id and linked to a kcrwdId, carrying a name, an int
 * num, three spec Strings, an mj String and a unit. The accessors only copy values, so nothing
 * ties num to unit or checks the specs.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class SjMmBean implements Serializable {
    private long id;
    private long kcrwdId;
    private String mj;
    private String name;
    /**
     * num is a primitive int, so it defaults to 0 and cannot hold a fraction; specX, specTop and
     * specP are Strings, so any measurement in them stays unparsed.
     */
    private int num;
    private String specX;
    private String specTop;
    private String specP;
    private String unit;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getKcrwdId() {
        return kcrwdId;
    }

    public void setKcrwdId(long kcrwdId) {
        this.kcrwdId = kcrwdId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getMj() {
        return mj;
    }

    public void setMj(String mj) {
        this.mj = mj;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpecP() {
        return specP;
    }

    public void setSpecP(String specP) {
        this.specP = specP;
    }

    public String getSpecX() {
        return specX;
    }

    public void setSpecX(String specX) {
        this.specX = specX;
    }

    public String getSpecTop() {
        return specTop;
    }

    public void setSpecTop(String specTop) {
        this.specTop = specTop;
    }
}

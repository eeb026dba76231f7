/*
 * Every field has a getter and setter, so the client builds the whole body itself. Both ids are
 * primitive longs and stay 0 until they are set.
 */
package com.melvivia.ntpark.bean;

/**
 * 事件处置填报: sjId 是事件, id 是处置单 (czYs).
 */
public class EDealVo {
    private long sjId;
    private long id;
    private String czsm;
    private String czImg;

    public long getSjId() {
        return sjId;
    }

    public void setSjId(long sjId) {
        this.sjId = sjId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCzsm() {
        return czsm;
    }

    public void setCzsm(String czsm) {
        this.czsm = czsm;
    }

    public String getCzImg() {
        return czImg;
    }

    public void setCzImg(String czImg) {
        this.czImg = czImg;
    }
}

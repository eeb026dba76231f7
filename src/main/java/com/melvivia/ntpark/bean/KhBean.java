/*
 * Serializable JavaBean pairing a tender with a khMonth String and a monthScore double. id and
 * tenderId are primitive longs that read 0 until set, khMonth is not validated, and the accessors
 * copy values in and out with no checks.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

public class KhBean implements Serializable {
    private long id;
    private long tenderId;
    private String tenderName;
    private String khMonth;
    private double monthScore;

    public String getKhMonth() {
        return khMonth;
    }

    public void setKhMonth(String khMonth) {
        this.khMonth = khMonth;
    }

    public String getTenderName() {
        return tenderName;
    }

    public void setTenderName(String tenderName) {
        this.tenderName = tenderName;
    }

    public double getMonthScore() {
        return monthScore;
    }

    public void setMonthScore(double monthScore) {
        this.monthScore = monthScore;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTenderId() {
        return tenderId;
    }

    public void setTenderId(long tenderId) {
        this.tenderId = tenderId;
    }
}

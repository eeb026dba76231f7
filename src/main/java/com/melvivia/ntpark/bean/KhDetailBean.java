/*
 * Repeats the KhBean fields (id, tenderId, tenderName, khMonth, monthScore) and adds two doubles,
 * score and normalScore, plus a list of KfBean records. Unlike KhBean and KfBean, it does not
 * implement Serializable. The accessors hold no logic, so nothing here keeps the three scores
 * consistent with each other or with the list.
 */
package com.melvivia.ntpark.bean;

import java.util.List;

public class KhDetailBean {
    private long id;
    private long tenderId;
    private String tenderName;
    private String khMonth;
    private double score;
    private double normalScore;
    private double monthScore;
    /**
     * The setter stores the caller's list reference without copying it and the getter returns that
     * same reference, so later changes to the list show through; it is null until set.
     */
    private List<KfBean> khList;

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

    public String getTenderName() {
        return tenderName;
    }

    public void setTenderName(String tenderName) {
        this.tenderName = tenderName;
    }

    public String getKhMonth() {
        return khMonth;
    }

    public void setKhMonth(String khMonth) {
        this.khMonth = khMonth;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getNormalScore() {
        return normalScore;
    }

    public void setNormalScore(double normalScore) {
        this.normalScore = normalScore;
    }

    public double getMonthScore() {
        return monthScore;
    }

    public void setMonthScore(double monthScore) {
        this.monthScore = monthScore;
    }

    public List<KfBean> getKhList() {
        return khList;
    }

    public void setKhList(List<KfBean> khList) {
        this.khList = khList;
    }
}

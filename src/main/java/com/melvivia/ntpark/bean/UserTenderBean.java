/*
 * Read-only pair. XcyLocReportService posts tenderId from the instance held by TokenUtil.
 */
package com.melvivia.ntpark.bean;

/**
 * 用户所属标段.
 */
public class UserTenderBean {
    private long tenderId;
    private String tenderName;

    public long getTenderId() {
        return tenderId;
    }

    public String getTenderName() {
        return tenderName;
    }
}

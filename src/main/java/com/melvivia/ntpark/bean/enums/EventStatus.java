/*
 * Gives each event state a label and an integer code from 0 to 3, and finds the label that belongs
 * to a stored code.
 */
package com.melvivia.ntpark.bean.enums;

public enum EventStatus {
    EST_WXF("未下发", 0),
    EST_WQS("未签收", 1),
    EST_BFQS("部分签收", 2),
    EST_YQS("已签收", 3);

    private int code;
    private String status;

    private EventStatus(String status, int code) {
        this.code = code;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
    public int getCode() {
        return code;
    }
    /**
     * Returns the label of the constant whose code matches, or null when none does, for example
     * for 4.
     */
    public static String getStatusByCode(int code) {
        for (EventStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

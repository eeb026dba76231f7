/*
 * Maps the sign-off states of a survey order to labels with codes 0 to 2, and returns the label
 * for a given code.
 */
package com.melvivia.ntpark.bean.enums;

public enum YhQsStatus {
    EST_YSB("勘查单-未下发", 0),
    EST_WQS("勘查单-未签收", 1),
    EST_YQS("勘查单-已签收", 2);

    private int code;
    private String status;

    private YhQsStatus(String status, int code) {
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
     * Any code outside 0 to 2 gives null.
     */
    public static String getStatusByCode(int code) {
        for (YhQsStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

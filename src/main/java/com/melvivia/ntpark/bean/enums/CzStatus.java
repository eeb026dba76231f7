/*
 * Pairs each disposal order state with a label and an integer code from -1 to 2, and looks up the
 * label for a stored code.
 */
package com.melvivia.ntpark.bean.enums;

public enum CzStatus {
    EST_WXF("处置单-未下发", -1),
    EST_WQS("处置单-未签收", 0),
    EST_YQS("处置单-已签收", 1),
    EST_YCZ("处置单-已处置", 2);

    private int code;
    private String status;

    private CzStatus(String status, int code) {
        this.code = code;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
    public int getCode() {
        return code;
    }
    public static String getStatusByCode(int code) {
        for (CzStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        // Any code other than -1, 0, 1 or 2 returns null.
        return null;
    }
}

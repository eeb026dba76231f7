/*
 * Labels four fill-in and review states with codes 0 to 3, and looks up a label by its code.
 */
package com.melvivia.ntpark.bean.enums;

public enum KctbStatus {
    EST_WTB("未填报", 0),
    EST_YTB("已填报", 1),
    EST_JLOK("监理通过", 2),
    EST_JLBH("监理驳回", 3);

    private int code;
    private String status;

    private KctbStatus(String status, int code) {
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
     * Scans values() on each call; a code with no constant, such as 4, returns null.
     */
    public static String getStatusByCode(int code) {
        for (KctbStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

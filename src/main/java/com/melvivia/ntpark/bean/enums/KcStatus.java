/*
 * Assigns labels to three fill-in states with codes 0 to 2, and resolves a code to its label.
 */
package com.melvivia.ntpark.bean.enums;

/**
 * 已勘察业务状态
 *
 */
public enum KcStatus {
    EST_WTB("未填报", 0),
    EST_YTB("已填报", 1),
    EST_YBC("保存未提交", 2);

    private int code;
    private String status;

    private KcStatus(String status, int code) {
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
     * A code with no constant, such as 3 or -1, returns null rather than throwing.
     */
    public static String getStatusByCode(int code) {
        for (KcStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

/*
 * Maps each case source to a display label and an integer code, and turns a stored code back into
 * its label by scanning the constants.
 */
package com.melvivia.ntpark.bean.enums;

/**
 * 案件来源枚举
 *
 */
public enum CaseSource {
    LDLF("自有来电来访", 0),
    CGPT("城管平台", 1),
    SJJB("上级交办", 2);

    private int code;
    private String status;

    private CaseSource(String status, int code) {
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
        for (CaseSource status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        // Any code other than 0, 1 or 2 falls through to null.
        return null;
    }
}

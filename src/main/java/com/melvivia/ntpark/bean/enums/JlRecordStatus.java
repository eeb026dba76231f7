/*
 * Tracks record states as labels with consecutive integer codes from 0 to 7, and turns a stored
 * code into its label.
 */
package com.melvivia.ntpark.bean.enums;

public enum JlRecordStatus {
    EST_WXF("未下发", 0),
    EST_WQS("已下发", 1),
    EST_YQS("已签收", 2),
    EST_YFZH("移伐中", 3),
    EST_YJYF("已移伐", 4),
    EST_KSHF("开始恢复", 5),
    EST_HFWC("恢复完成", 6),
    EST_YSC("已上传", 7);

    private int code;
    private String status;

    private JlRecordStatus(String status, int code) {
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
     * No two constants share a code, so at most one constant matches, and any value outside 0 to 7
     * yields null.
     */
    public static String getStatusByCode(int code) {
        for (JlRecordStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

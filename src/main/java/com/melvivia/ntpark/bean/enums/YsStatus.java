/*
 * Models acceptance states as labels with codes from -1 to 6, and resolves a stored code to its
 * label.
 */
package com.melvivia.ntpark.bean.enums;

public enum YsStatus {
    EST_WTJ("未提交", -1),
    EST_WYS("未验收", 0),
    EST_YYSTH("预验收退回", 1),
    EST_YYSTG("预验收通过", 2),
    EST_YSTH("验收退回", 3),
    EST_YSTG("验收通过", 4),
    EST_CLDPS("处领导批示", 5),
    EST_YWC("已完成", 6);

    private int code;
    private String status;

    private YsStatus(String status, int code) {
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
     * Code 0 resolves to the label of EST_WYS, not of EST_WTJ, the first constant, which holds -1;
     * codes outside -1 to 6 return null.
     */
    public static String getStatusByCode(int code) {
        for (YsStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

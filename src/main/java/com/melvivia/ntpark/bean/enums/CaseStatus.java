/*
 * Gives each case timeline node a label and an integer code from 0 to 7, and turns a stored code
 * back into its label.
 */
package com.melvivia.ntpark.bean.enums;

/**
 * 案件时间线节点枚举
 *
 */
public enum CaseStatus {
    DRAFT("草稿", 0),//草稿
    DELIVER("已转交", 1),//已转交
    DISTRIBUTION("待处理", 2),//待处理
    FEEDBACK("已处理", 3),//已处理
    SENDBACK("已退回", 4),//已退回
    BACKALL("退回原平台", 5),//退回原平台
    ACTIVE("已激活", 6),//已激活
    FINISH("已完成", 7);//已完成

    private int code;
    private String status;

    private CaseStatus(String status, int code) {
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
     * A linear scan over values(); no two constants share a code, so at most one matches, and a
     * code with no constant, such as 8, returns null.
     */
    public static String getStatusByCode(int code) {
        for (CaseStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

/*
 * Defines the review states of a patrol survey as labels with codes 0 to 11, and converts between
 * a code and its label in both directions.
 */
package com.melvivia.ntpark.bean.enums;

/**
 * 巡查勘察状态枚举
 *
 */
public enum XcKcEnum {
//    未提交:层级未流转/再次保存未提交
    KC_WTJ("未提交", 0),
//    已提交:提交流转审核
    KC_YTJ("已提交", 1),
    KC_JLTG("监理审核通过", 2),
    KC_JLBH("监理驳回", 3),
    KC_JBTG("经办人通过", 4),
    KC_JBBH("经办人驳回", 5),
    KC_CSTG("初审通过", 6),
    KC_CSBH("初审驳回", 7),
    KC_BFTB("部分填报", 8),
    KC_JLSH("监理审核中", 9),

    KC_KLDTG("科室领导审核通过", 10),

    KC_KSBH("科室驳回", 11);


    private String status;
    private int code;

    private XcKcEnum(String status, int code) {
        this.status = status;
        this.code = code;
    }

    public String getStatus() {
        return status;
    }
    public int getCode() {
        return code;
    }
    /**
     * Codes are unique, so this returns the one matching label, or null for any value outside 0 to
     * 11.
     */
    public static String getStatusByCode(int code) {
        for (XcKcEnum status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }

    /**
     * When no label matches, the result is 0, the same code KC_WTJ carries, so an unmatched label
     * cannot be told apart from KC_WTJ's label by the returned value alone.
     */
    public static int getCodeByStatus(String status) {
        for (XcKcEnum statusEnum : values()) {
            if (statusEnum.status.equals(status)) {
                return statusEnum.code;
            }
        }
        return 0;
    }
}

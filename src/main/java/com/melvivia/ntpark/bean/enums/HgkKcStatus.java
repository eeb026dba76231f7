/*
 * Holds survey states as labels with integer codes, and maps a code back to its label by walking
 * the constants in declaration order.
 */
package com.melvivia.ntpark.bean.enums;

public enum HgkKcStatus {
    KC_WKC("未勘察", 0),
    KC_YKC("已勘察", 1),
    /**
     * The codes jump from 1 to 4, so 2 and 3 belong to no constant and getStatusByCode returns
     * null for them.
     */
    KC_JBSH_TG("经办人审核通过", 4),
    KC_JBSH_BH("经办人审核驳回", 5),
    KC_FGTG("分管通过", 6),
    KC_FGBH("分管驳回", 7),
    KC_BFTB("部分填报", 8),
    KC_JLSHZ("监理审核中", 9);

    private int code;
    private String status;

    HgkKcStatus(String status, int code) {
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
        for (HgkKcStatus status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }
}

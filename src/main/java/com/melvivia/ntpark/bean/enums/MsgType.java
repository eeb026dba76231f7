/*
 * Lists message types, each with a label and a string code from "1" to "8", and finds the label
 * for a given string code.
 */
package com.melvivia.ntpark.bean.enums;

/**
 * 消息
 *
 */
public enum MsgType {
    MSG_JBDQSCB("交办单签收催办", "1"),
    MSG_MMCZRWQS("苗木处置任务签收", "2"),
    MSG_YZTX("移植提醒", "3"),
    MSG_HFTX("恢复提醒", "4"),
    MSG_YZYSCB("移植预算催办", "5"),
    MSG_YHDWSJQS("养护单位事件签收", "6"),
    MSG_JLQS("监理事件签收", "7"),
    MSG_YHDWCZRWDQS("养护单位事件处置任务单签收", "8");

    private String status;
    private String code;

    private MsgType(String status, String code) {
        this.status = status;
        this.code = code;
    }

    public String getStatus() {
        return status;
    }
    public String getCode() {
        return code;
    }
    /**
     * Matching uses equals on the stored code, so it is exact: "1" matches MSG_JBDQSCB, but "01"
     * and " 1" do not, and a null argument returns null.
     */
    public static String getStatusByCode(String code) {
        for (MsgType status : values()) {
            if (status.code.equals(code)) {
                return status.status;
            }
        }
        return null;
    }
}

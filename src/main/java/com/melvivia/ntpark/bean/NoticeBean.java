/*
 * Read-only notice: text, creation time and type have getters only, so instances come only from
 * parsed data.
 */
package com.melvivia.ntpark.bean;

/**
 * 通知消息.
 */
public class NoticeBean {
    private String msgContent;
    private String createTime;
    private String msgType;

    public String getMsgContent() {
        return msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMsgType() {
        return msgType;
    }
}

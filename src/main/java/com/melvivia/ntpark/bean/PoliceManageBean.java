/*
 * A plain holder of three strings with getters and setters. The same class is used for either
 * party, so which one it describes depends on where it is stored.
 */
package com.melvivia.ntpark.bean;

/**
 * 城管或公安的经办人、电话和处理情况 (只在上报事件页面里传递).
 */
public class PoliceManageBean {
    private String name;
    private String phone;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Built entirely on the client: all three fields have setters. id is a primitive long that stays 0
 * until setId is called.
 */
package com.melvivia.ntpark.bean;

/**
 * 扣分整改提交 (daily/kh/commitZg): 扣分项 id, 整改照片, 整改说明
 */
public class KhzgBean {
    private long id;
    private String zgImg;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getZgImg() {
        return zgImg;
    }

    public void setZgImg(String zgImg) {
        this.zgImg = zgImg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

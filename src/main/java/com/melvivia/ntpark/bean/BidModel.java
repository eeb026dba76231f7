/*
 * All data here is read-only once parsed, except select, which is the only field with a setter. So
 * the only thing the client changes is its own selection mark.
 */
package com.melvivia.ntpark.bean;

import java.util.List;

/**
 * 考核标段 (daily/kh/tenderList): 标段及其点位
 */
public class BidModel {
    private long id;//标段id
    private long areaId;//地区
    private String tenderName;//标段名称
    private List<PostionBean> list;//点位
    private boolean select;//客户端选中标记

    public long getId() {
        return id;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getTenderName() {
        return tenderName;
    }

    public List<PostionBean> getList() {
        return list;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.melvivia.ntpark.bean;

/**
 * 标段下的养护点位 (positionList, BidModel.list)
 */
public class PostionBean {
    private long id;
    private String name;//点位名称
    private boolean select;//客户端选中标记

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

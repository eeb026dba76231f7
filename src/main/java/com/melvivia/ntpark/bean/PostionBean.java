/*
 * id and name have getters only, so they are read as parsed. select is the only field the client
 * changes.
 */
package com.melvivia.ntpark.bean;

/**
 * 标段的养护点位 (business/tenderinfo/positionList/{tenderId}); select 只在客户端使用
 */
public class PostionBean {
    private long id;
    private String name;
    private boolean select;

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

package com.melvivia.ntpark.bean;

/**
 * 分页查询参数
 */
public class QueryConseListBean {
    private int pageNum;
    private int pageSize = 10;

    public QueryConseListBean(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

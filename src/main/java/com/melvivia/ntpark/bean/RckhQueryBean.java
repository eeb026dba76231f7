/*
 * Mutable query holder in which every field, paging included, is a String that starts as null; the
 * getters and setters only copy values.
 */
package com.melvivia.ntpark.bean;

/**
 * Unlike QuerySjkcBean, pageNum and pageSize have no numeric type or default, so code that needs
 * numbers must parse them and handle null or non-numeric text itself.
 */
public class RckhQueryBean {
//   pageNum	页码
    private String pageNum;
//    pageSize	每页条数
    private String pageSize;
//    companyName	建设公司
    private String companyName;
//    tenderName	标段名称
    private String tenderName;
//    khDate	考核日期
    private String khDate;
//    areaId- 地区
    private String areaId;
//    sort 考核状态
    private String sort;

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTenderName() {
        return tenderName;
    }

    public void setTenderName(String tenderName) {
        this.tenderName = tenderName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * The setter accepts any String for sort without checking it against a set of known values.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getKhDate() {
        return khDate;
    }

    public void setKhDate(String khDate) {
        this.khDate = khDate;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}

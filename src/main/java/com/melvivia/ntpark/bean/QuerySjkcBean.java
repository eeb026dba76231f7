/*
 * Mutable query holder for paged searches; it is not Serializable. The paging fields are ints and
 * the filters are Strings that start out empty.
 */
package com.melvivia.ntpark.bean;

public class QuerySjkcBean {
    private int pageNum;
    /**
     * pageNum has no initializer, so a bean that was never changed carries pageNum 0 with this
     * pageSize of 10.
     */
    private int pageSize = 10;
    private String filingNo="";//		备案编号
    private String areaId="";//	地区ID
    private String kcStatus="";//	状态
    /**
     * The filters default to the empty String rather than null, but the setters accept null and
     * will replace that default.
     */
    private String type="";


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


    public String getFilingNo() {
        return filingNo;
    }

    public void setFilingNo(String filingNo) {
        this.filingNo = filingNo;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getKcStatus() {
        return kcStatus;
    }

    public void setKcStatus(String kcStatus) {
        this.kcStatus = kcStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

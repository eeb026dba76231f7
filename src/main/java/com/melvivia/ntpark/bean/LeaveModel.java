/*
 * Serializable, so a leave record can be put whole into an Intent or Bundle. The same class serves
 * as the submit body and as a list row.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 请假申请: 提交 daily/kq/leave, 列表 daily/kq/leaveList; status 0 未审核, 1 审核通过, 2 审核驳回
 */
public class LeaveModel implements Serializable {
    private String content;
    private String startTime;
    /**
     * startTime and overTime are plain strings, so their format is whatever the caller writes; no
     * date check is made here.
     */
    private String overTime;
    /**
     * 请假天数
     */
    private int qjts;
    /**
     * tenderId is a primitive long, so a request built without setTenderId carries 0.
     */
    private long tenderId;
    /**
     * A newly built LeaveModel has status 0, which is the not-yet-reviewed code, unless setStatus
     * is called.
     */
    private int status;
    private String createBy;
    /**
     * approveTime, approver and shyj are strings that stay null on a new object until they are set
     * or parsed.
     */
    private String approveTime;
    private String approver;
    /**
     * 审核意见
     */
    private String shyj;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public int getQjts() {
        return qjts;
    }

    /**
     * qjts is an int, so only whole days can be stored.
     */
    public void setQjts(int qjts) {
        this.qjts = qjts;
    }

    public long getTenderId() {
        return tenderId;
    }

    public void setTenderId(long tenderId) {
        this.tenderId = tenderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getShyj() {
        return shyj;
    }

    public void setShyj(String shyj) {
        this.shyj = shyj;
    }
}

/*
 * Holds the detail of one rectification case in two halves. The finding covers the tree code,
 * time, problem, requirement, site image, finder and role. The response covers the description,
 * image, rectifier, time and role, plus a close time and the sfzg flag. The accessors store and
 * return values directly, with no check that the response fields are filled only once sfzg is set.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 三级负责人整改详情bean
 */
public class ThreeZgDetailBean implements Serializable {
    /**
     * The id is a boxed Long, so it can be null when unset, unlike the primitive id in
     * ThreeXczgBean. Unboxing a null id throws NullPointerException.
     */
    private Long id;
    private String treeCode;//植物编号
    private String findTime;//发现时间
    private String problem;//问题描述
    private String zgyq;//整改要求
    /**
     * xcImage and zgImage are plain Strings whose content the producer decides, and nothing here
     * loads or checks them.
     */
    private String xcImage;//现场图片
    private String findUser;//发现人
    private String findUserRole;//发现人角色
    private String zgms;//示例中的整改描述
    private String zgImage;//整改后图片
    private String zgUser;//整改的人
    private String zgTime;//整改时间
    private String zgUserRole;//整改人的角色
    /**
     * closeTime is set independently of zgTime and sfzg, and no setter fills or clears the others.
     */
    private String closeTime;//示例中的闭合时间
    private Integer sfzg;//是否整改 0或者null:未整改 1:已整改

    public String getFindTime() {
        return findTime;
    }

    public void setFindTime(String findTime) {
        this.findTime = findTime;
    }

    public String getTreeCode() {
        return treeCode;
    }

    public void setTreeCode(String treeCode) {
        this.treeCode = treeCode;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getZgyq() {
        return zgyq;
    }

    public void setZgyq(String zgyq) {
        this.zgyq = zgyq;
    }

    public String getXcImage() {
        return xcImage;
    }

    public void setXcImage(String xcImage) {
        this.xcImage = xcImage;
    }

    public String getFindUser() {
        return findUser;
    }

    public void setFindUser(String findUser) {
        this.findUser = findUser;
    }

    public String getFindUserRole() {
        return findUserRole;
    }

    public void setFindUserRole(String findUserRole) {
        this.findUserRole = findUserRole;
    }

    public String getZgms() {
        return zgms;
    }

    public void setZgms(String zgms) {
        this.zgms = zgms;
    }

    public String getZgImage() {
        return zgImage;
    }

    public void setZgImage(String zgImage) {
        this.zgImage = zgImage;
    }

    public String getZgUser() {
        return zgUser;
    }

    public void setZgUser(String zgUser) {
        this.zgUser = zgUser;
    }

    public String getZgTime() {
        return zgTime;
    }

    public void setZgTime(String zgTime) {
        this.zgTime = zgTime;
    }

    public String getZgUserRole() {
        return zgUserRole;
    }

    public void setZgUserRole(String zgUserRole) {
        this.zgUserRole = zgUserRole;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    /**
     * Follows the same null-or-0 rule as the field, so null-check before unboxing.
     */
    public Integer getSfzg() {
        return sfzg;
    }

    public void setSfzg(Integer sfzg) {
        this.sfzg = sfzg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

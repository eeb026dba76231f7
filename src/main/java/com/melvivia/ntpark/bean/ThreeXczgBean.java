/*
 * Carries one list row as mutable fields: an id, tree details, a problem description, who found it
 * and when, a rectification time and the sfzg flag. The accessors only read and write these
 * fields, with no validation or derivation.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 三级负责人现场整改列表bean
 */
public class ThreeXczgBean implements Serializable {
    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String treeName;//树种
    private String familyType;//科属
    /**
     * Stored as a String, so no numeric check or unit is applied here.
     */
    private String year;//胸径
    private String address;//板块
    private String treeCode;//树编号
    private String scientificName;//学名
    private String problem;//问题描述
    private String findUser;//发现人
    /**
     * findTime and zgTime are free-form Strings, and nothing orders them or checks that zgTime
     * comes later.
     */
    private String findTime;//发现时间
    private String zgTime;//整改时间
    private Integer sfzg;//是否整改 0或者null:未整改 1:已整改


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTreeName() {
        return treeName;
    }

    public void setTreeName(String treeName) {
        this.treeName = treeName;
    }

    public String getFamilyType() {
        return familyType;
    }

    public void setFamilyType(String familyType) {
        this.familyType = familyType;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTreeCode() {
        return treeCode;
    }

    public void setTreeCode(String treeCode) {
        this.treeCode = treeCode;
    }

    public String getScientificName() {
        return scientificName;
    }

    public void setScientificName(String scientificName) {
        this.scientificName = scientificName;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getFindUser() {
        return findUser;
    }

    public void setFindUser(String findUser) {
        this.findUser = findUser;
    }

    public String getFindTime() {
        return findTime;
    }

    public void setFindTime(String findTime) {
        this.findTime = findTime;
    }

    public String getZgTime() {
        return zgTime;
    }

    public void setZgTime(String zgTime) {
        this.zgTime = zgTime;
    }

    /**
     * Returns the boxed value as is. Under the field's rule, null and 0 both mean not rectified,
     * so compare with Integer.valueOf(1).equals(getSfzg()) or null-check first, because unboxing a
     * null into an int throws NullPointerException.
     */
    public Integer getSfzg() {
        return sfzg;
    }

    public void setSfzg(Integer sfzg) {
        this.sfzg = sfzg;
    }
}

/*
 * Serializable, so a record can be put whole into an Intent. Fields with only a getter can come
 * only from parsed data.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 古树详情 (getTreeByCodes) 及养护、巡查、复壮记录 (business/conserve|patrol|reju)
 */
public class ThreeConseVo implements Serializable {
    /**
     * id is a boxed Long with no setter, so a record built on the client keeps it null.
     */
    private Long id;//记录id
    private String treeName;//树种
    private String treeCode;//古树编号
    /**
     * familyType and gradeType have getters only and are filled only by parsing.
     */
    private String familyType;//科属
    private String gradeType;//保护等级
    private String address;//地址
    private String remark;//简介/巡查、复壮内容
    private String photoPath;//照片, 逗号分隔
    private String conservation;//养护内容
    /**
     * createTime and createBy have no setters, so they stay null on client-built records.
     */
    private String createTime;//填报时间
    private String createBy;//填报人

    public Long getId() {
        return id;
    }

    public String getTreeName() {
        return treeName;
    }

    public void setTreeName(String treeName) {
        this.treeName = treeName;
    }

    public String getTreeCode() {
        return treeCode;
    }

    public void setTreeCode(String treeCode) {
        this.treeCode = treeCode;
    }

    public String getFamilyType() {
        return familyType;
    }

    public String getGradeType() {
        return gradeType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getConservation() {
        return conservation;
    }

    public void setConservation(String conservation) {
        this.conservation = conservation;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateBy() {
        return createBy;
    }
}

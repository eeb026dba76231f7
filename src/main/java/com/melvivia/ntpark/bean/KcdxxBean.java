/*
 * Carries one check record's measured values and attachments, with areas as BigDecimal and counts
 * as Integer so that each value can be exact or absent. Getters and setters store and return
 * values unchanged. The record is nested in KctbBean, which creates an empty one by default.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 *抽查对详细信息
 */
public class KcdxxBean implements Serializable {
	/**
	 * BigDecimal equality includes scale, so 2.0 and 2.00 are unequal under equals even though
	 * compareTo returns 0 for them. Comparing a value with its ls-prefixed counterpart therefore
	 * needs compareTo.
	 */
	private BigDecimal blackMj; //核查识别-黑松护路面积
	private BigDecimal chMj;	  	//核查识别-草皮面积
	/**
	 * Both ids are boxed Long and start as null. KcdDetailBean stores the same names as primitive
	 * long, so copying a null across through unboxing throws NullPointerException.
	 */
	private Long jbdRyId; // 上报人员表id
	private Long kcDwId; // 上报单位id
	private String kcImage; //抽查图片
	private String kcRemark; // 抽查备注
	private BigDecimal lhMj; //核查识别-路缘石
	private BigDecimal lsBlackMj; //原始-黑松护路面积
	private BigDecimal lsChMj;//原始-草皮面积
	private BigDecimal lsLdMj;
	private BigDecimal lsLhMj;
	/**
	 * Counts are Integer and may be null, so arithmetic on them, such as mmNum minus lsMmNum,
	 * throws NullPointerException unless both values were set.
	 */
	private Integer lsMmNum;//原始-面木检测数
	private BigDecimal lsPzMj;
	private Integer lsSsNum;//原始-深度
	private Integer mmNum; //核查识别-亩木检测数
	private String name;
	private BigDecimal pzMj;//核查识别-平整面积
	private String qzdjPath; //抽查图片
	private Integer ssNum; //核查识别-深度
	/**
	 * yjLdMj starts as null, like every other numeric field here, so a caller that sums the areas
	 * must skip or default the null ones.
	 */
	private BigDecimal yjLdMj;
	public String getKcImage() {
		return kcImage;
	}
	public void setKcImage(String kcImage) {
		this.kcImage = kcImage;
	}
	public String getQzdjPath() {
		return qzdjPath;
	}
	public void setQzdjPath(String qzdjPath) {
		this.qzdjPath = qzdjPath;
	}
	public String getKcRemark() {
		return kcRemark;
	}
	public void setKcRemark(String kcRemark) {
		this.kcRemark = kcRemark;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public BigDecimal getBlackMj() {
		return blackMj;
	}
	public void setBlackMj(BigDecimal blackMj) {
		this.blackMj = blackMj;
	}
	public BigDecimal getChMj() {
		return chMj;
	}
	public void setChMj(BigDecimal chMj) {
		this.chMj = chMj;
	}
	public BigDecimal getLhMj() {
		return lhMj;
	}
	public void setLhMj(BigDecimal lhMj) {
		this.lhMj = lhMj;
	}
	public BigDecimal getLsBlackMj() {
		return lsBlackMj;
	}
	public void setLsBlackMj(BigDecimal lsBlackMj) {
		this.lsBlackMj = lsBlackMj;
	}
	public BigDecimal getLsChMj() {
		return lsChMj;
	}
	public void setLsChMj(BigDecimal lsChMj) {
		this.lsChMj = lsChMj;
	}
	public BigDecimal getLsLdMj() {
		return lsLdMj;
	}
	public void setLsLdMj(BigDecimal lsLdMj) {
		this.lsLdMj = lsLdMj;
	}
	public BigDecimal getLsLhMj() {
		return lsLhMj;
	}
	public void setLsLhMj(BigDecimal lsLhMj) {
		this.lsLhMj = lsLhMj;
	}
	public BigDecimal getLsPzMj() {
		return lsPzMj;
	}
	public void setLsPzMj(BigDecimal lsPzMj) {
		this.lsPzMj = lsPzMj;
	}
	public BigDecimal getPzMj() {
		return pzMj;
	}
	public void setPzMj(BigDecimal pzMj) {
		this.pzMj = pzMj;
	}
	public BigDecimal getYjLdMj() {
		return yjLdMj;
	}
	public void setYjLdMj(BigDecimal yjLdMj) {
		this.yjLdMj = yjLdMj;
	}
	public Integer getLsMmNum() {
		return lsMmNum;
	}
	public void setLsMmNum(Integer lsMmNum) {
		this.lsMmNum = lsMmNum;
	}
	public Integer getLsSsNum() {
		return lsSsNum;
	}
	public void setLsSsNum(Integer lsSsNum) {
		this.lsSsNum = lsSsNum;
	}
	public Integer getMmNum() {
		return mmNum;
	}
	public void setMmNum(Integer mmNum) {
		this.mmNum = mmNum;
	}
	public Integer getSsNum() {
		return ssNum;
	}
	public void setSsNum(Integer ssNum) {
		this.ssNum = ssNum;
	}
	public Long getKcDwId() {
		return kcDwId;
	}
	public void setKcDwId(Long kcDwId) {
		this.kcDwId = kcDwId;
	}
	public Long getJbdRyId() {
		return jbdRyId;
	}
	public void setJbdRyId(Long jbdRyId) {
		this.jbdRyId = jbdRyId;
	}

	
	
}

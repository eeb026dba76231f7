/*
 * Groups four detail objects, each created empty when the instance is built. The getters therefore
 * return a non-null object unless a setter has been given null.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

//抽查图斑
public class KctbBean implements Serializable{
	

	/**
	 * Each setter replaces the whole nested object rather than copying values into it.
	 */
	private KcdxxBean kcKcd = new KcdxxBean(); //抽查对
	private LdtbBean ld = new LdtbBean();//路缘及平整图斑信息
	private MmtbBean mm= new MmtbBean();//亩木检测图斑信息
	private SstbBean ss = new SstbBean();//深度测量图斑信息
	
	public KcdxxBean getKcKcd() {
		return kcKcd;
	}
	public void setKcKcd(KcdxxBean kcKcd) {
		this.kcKcd = kcKcd;
	}
	public LdtbBean getLd() {
		return ld;
	}
	public void setLd(LdtbBean ld) {
		this.ld = ld;
	}
	public MmtbBean getMm() {
		return mm;
	}
	public void setMm(MmtbBean mm) {
		this.mm = mm;
	}
	public SstbBean getSs() {
		return ss;
	}
	public void setSs(SstbBean ss) {
		this.ss = ss;
	}
	
	
}

/*
 * One supervision log entry, used both as the submit body and as a list row. Every field has a
 * getter and setter.
 */
package com.melvivia.ntpark.bean;

//监理日志: jjyf/rz 提交, jjyf/rz/getRzlist 返回
public class RzBean {

	private String title;
	private String content;
	private String imagePath; // 图片, 逗号分隔
	private String latAndLng; // 定位地址
	/**
	 * jbdRyId is a boxed Long, so it can be left null where a primitive would default to 0.
	 */
	private Long jbdRyId;
	/**
	 * createTime and createBy are taken as sent; no format is applied here.
	 */
	private String createTime;
	private String createBy;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getLatAndLng() {
		return latAndLng;
	}

	public void setLatAndLng(String latAndLng) {
		this.latAndLng = latAndLng;
	}

	public Long getJbdRyId() {
		return jbdRyId;
	}

	public void setJbdRyId(Long jbdRyId) {
		this.jbdRyId = jbdRyId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
}

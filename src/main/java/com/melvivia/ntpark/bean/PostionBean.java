package com.melvivia.ntpark.bean;

/**
 * A position (点位) of a tender; select is only kept on the client.
 */
public class PostionBean {
	private long id;
	private String name;
	private boolean select;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}

}

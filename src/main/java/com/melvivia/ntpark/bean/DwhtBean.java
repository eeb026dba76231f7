/*
 * Holds an id, a jbdId and an int qszt code. Each has a plain getter and setter, and unset values
 * read as 0.
 */
package com.melvivia.ntpark.bean;

public class DwhtBean {
	private long jbdId;
	private long id;
	/**
	 * qszt defaults to 0; what its codes mean is not defined in this class.
	 */
	private int qszt;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getJbdId() {
		return jbdId;
	}

	public void setJbdId(long jbdId) {
		this.jbdId = jbdId;
	}

	public int getQszt() {
		return qszt;
	}

	public void setQszt(int qszt) {
		this.qszt = qszt;
	}

}

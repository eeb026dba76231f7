/*
 * Holds a single jbdId, which defaults to 0 when unset.
 */
package com.melvivia.ntpark.bean;

public class DwBean {
	private long jbdId;

	public long getJbdId() {
		return jbdId;
	}

	public void setJbdId(long jbdId) {
		this.jbdId = jbdId;
	}

}

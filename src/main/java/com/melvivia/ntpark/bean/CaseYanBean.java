package com.melvivia.ntpark.bean;

/**
 * Request body for asking a case deadline extension; delayTime is the new deadline.
 */
public class CaseYanBean {
	/**
	 * id is the case whose deadline is extended.
	 */
	private long id;
	private String delayExplain;
	/**
	 * The requested new deadline, kept as text; this class checks no format.
	 */
	private String delayTime;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDelayExplain() {
		return delayExplain;
	}
	public void setDelayExplain(String delayExplain) {
		this.delayExplain = delayExplain;
	}
	public String getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

}

/*
 * Plain bean for one feedback message: content, time, the system flag and mobileInsertId can be
 * read and written, the id only written.
 */
package com.vo;

/**
 * Feedback row of the feedback table. mobileInsertId is stored in the serviceId column.
 */
public class FeedBack {
	private String id;
	private String content;
	/**
	 * Time kept as text, so no parsing or formatting happens here.
	 */
	private String ftime;
	/**
	 * An int with no range check; whatever the setter gets is kept.
	 */
	private int issys;
	private String mobileInsertId;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFtime() {
		return ftime;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}

	public int getIssys() {
		return issys;
	}

	public void setIssys(int issys) {
		this.issys = issys;
	}

	public String getMobileInsertId() {
		return mobileInsertId;
	}

	public void setMobileInsertId(String mobileInsertId) {
		this.mobileInsertId = mobileInsertId;
	}
}

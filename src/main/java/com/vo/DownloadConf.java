/*
 * Groups the settings for downloading: two source URL strings, a save path and a count, each
 * stored as given with no validation.
 */
package com.vo;

import java.io.Serializable;

public class DownloadConf implements Serializable{
	private static final long serialVersionUID = -8478797332277114676L;
	private String newssourceurl;
	private String downsourceurl;
	private String savepath;
	/**
	 * downnum is an int, so it reads 0 until setDownnum is called.
	 */
	private int downnum;
	public String getDownsourceurl() {
		return downsourceurl;
	}
	public void setDownsourceurl(String downsourceurl) {
		this.downsourceurl = downsourceurl;
	}
	public String getNewssourceurl() {
		return newssourceurl;
	}
	public void setNewssourceurl(String newssourceurl) {
		this.newssourceurl = newssourceurl;
	}
	public int getDownnum() {
		return downnum;
	}
	public void setDownnum(int downnum) {
		this.downnum = downnum;
	}
	public String getSavepath() {
		return savepath;
	}
	public void setSavepath(String savepath) {
		this.savepath = savepath;
	}
}

/*
 * Describes one price option with display text, a yxqnum string, the price held as a String and a
 * buy count.
 */
package com.vo;

import java.io.Serializable;

public class Price implements Serializable{

	private static final long serialVersionUID = 4021799556208074883L;
	private String text;
	private String yxqnum;
	private String price;
	/**
	 * buynum is an Integer, not an int, so it is null until set and unboxing it while unset throws
	 * NullPointerException.
	 */
	private Integer buynum;
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getYxqnum() {
		return yxqnum;
	}
	public void setYxqnum(String yxqnum) {
		this.yxqnum = yxqnum;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public Integer getBuynum() {
		return buynum;
	}
	public void setBuynum(Integer buynum) {
		this.buynum = buynum;
	}
	
}

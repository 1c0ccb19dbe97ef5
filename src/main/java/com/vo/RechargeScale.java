/*
 * Describes one recharge tier: a name, a description, a minimum money amount as an int, a selected
 * flag, a gold scale factor and an int id.
 */
package com.vo;

import java.io.Serializable;

public class RechargeScale implements Serializable{
	private static final long serialVersionUID = -3897693188460334527L;
	private String name;
	private String desc;
	private int minmoney;
	/**
	 * select, minmoney and scaleId are primitives and read false, 0 and 0 on a new instance until
	 * set.
	 */
	private boolean select;
	/**
	 * appGoldScale is a double stored with no range check.
	 */
	private double appGoldScale;
	private int scaleId;
	public int getScaleId() {
		return scaleId;
	}
	public void setScaleId(int scaleId) {
		this.scaleId = scaleId;
	}
	public double getAppGoldScale() {
		return appGoldScale;
	}
	public void setAppGoldScale(double appGoldScale) {
		this.appGoldScale = appGoldScale;
	}
	public boolean getSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public int getMinmoney() {
		return minmoney;
	}
	public void setMinmoney(int minmoney) {
		this.minmoney = minmoney;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}

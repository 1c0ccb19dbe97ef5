/*
 * Holds recharge settings: an app id, two money scale factors, a system gold number and the list
 * of RechargeScale options. The scale fields are doubles with no range checks, so a zero or
 * negative factor is stored unchanged.
 */
package com.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeConfig implements Serializable {
	private static final long serialVersionUID = -6362333531409203579L;

	String appId;

	double mobileMoneyScale;

	double alipayMoneyScale;

	double systemGoldNum;

	/**
	 * scales is explicitly null until setScales is called, so readers must check for null before
	 * iterating.
	 */
	ArrayList<RechargeScale> scales = null;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public double getMobileMoneyScale() {
		return mobileMoneyScale;
	}

	public void setMobileMoneyScale(double mobileMoneyScale) {
		this.mobileMoneyScale = mobileMoneyScale;
	}

	public double getAlipayMoneyScale() {
		return alipayMoneyScale;
	}

	public void setAlipayMoneyScale(double alipayMoneyScale) {
		this.alipayMoneyScale = alipayMoneyScale;
	}

	public double getSystemGoldNum() {
		return systemGoldNum;
	}

	public void setSystemGoldNum(double systemGoldNum) {
		this.systemGoldNum = systemGoldNum;
	}

	public ArrayList<RechargeScale> getScales() {
		return scales;
	}

	public void setScales(ArrayList<RechargeScale> scales) {
		this.scales = scales;
	}

}

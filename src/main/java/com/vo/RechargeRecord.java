/*
 * Records one recharge request as strings plus an Integer scale id: user, buyer email, device
 * code, total price, account type, order number and app id.
 */
package com.vo;

import java.io.Serializable;

public class RechargeRecord implements Serializable {
	private static final long serialVersionUID = 5891868048042467601L;
	String id;// id
	String userId;
	String buyEmail;
	String fuselageCode;// 机身码

	/**
	 * The price is held as a String, so parsing and any decimal rounding happen outside this
	 * class.
	 */
	String defrayPrice;// 支付的总价格
	/**
	 * rechargeScaleId stays null until set; unboxing it to an int before then throws
	 * NullPointerException.
	 */
	Integer rechargeScaleId;
	String accountType;// 账户类型
	String serialNumber;// 支付的订单号
	/**
	 * Fields have package access, so classes in com.vo can set them without the setters.
	 */
	String appId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBuyEmail() {
		return buyEmail;
	}

	public void setBuyEmail(String buyEmail) {
		this.buyEmail = buyEmail;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFuselageCode() {
		return fuselageCode;
	}

	public void setFuselageCode(String fuselageCode) {
		this.fuselageCode = fuselageCode;
	}

	public String getDefrayPrice() {
		return defrayPrice;
	}

	public void setDefrayPrice(String defrayPrice) {
		this.defrayPrice = defrayPrice;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Integer getRechargeScaleId() {
		return rechargeScaleId;
	}

	public void setRechargeScaleId(Integer rechargeScaleId) {
		this.rechargeScaleId = rechargeScaleId;
	}
	
}

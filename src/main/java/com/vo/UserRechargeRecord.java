/*
 * Records a user's recharge result: id, device code, requested and actual prices, account type,
 * time as a String, order number, callback code, gold count and a backTips text. All values are
 * stored as given; nothing here derives the actual price or the gold count from the other fields.
 */
package com.vo;

import java.io.Serializable;

public class UserRechargeRecord implements Serializable{
	private static final long serialVersionUID = 2649560805556315096L;
	String id; 
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	String fuselageCode;//机身码
	public String getFuselageCode() {
		return fuselageCode;
	}
	public void setFuselageCode(String fuselageCode) {
		this.fuselageCode = fuselageCode;
	}
	double defrayPrice;//支付价格
	/**
	 * actualPrice and defrayPrice are set independently, so nothing keeps them equal; both are
	 * doubles and read 0.0 until set.
	 */
	double actualPrice;//实际支付价格
	String accountType;//账户类型
	String defrayTime;//支付时间
	String serialNumber;//支付的订单号
	String callbackCode;//指令返回码
	/**
	 * goldNumber is an int, so it reads 0 until setGoldNumber is called.
	 */
	int goldNumber;//充值的金币数量
	/**
	 * backTips is a plain String that stays null until setBackTips is called.
	 */
	String backTips;
	public double getDefrayPrice() {
		return defrayPrice;
	}
	public void setDefrayPrice(double defrayPrice) {
		this.defrayPrice = defrayPrice;
	}
	public double getActualPrice() {
		return actualPrice;
	}
	public void setActualPrice(double actualPrice) {
		this.actualPrice = actualPrice;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getDefrayTime() {
		return defrayTime;
	}
	public void setDefrayTime(String defrayTime) {
		this.defrayTime = defrayTime;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getCallbackCode() {
		return callbackCode;
	}
	public void setCallbackCode(String callbackCode) {
		this.callbackCode = callbackCode;
	}
	public int getGoldNumber() {
		return goldNumber;
	}
	public void setGoldNumber(int goldNumber) {
		this.goldNumber = goldNumber;
	}
	public String getBackTips() {
		return backTips;
	}
	public void setBackTips(String backTips) {
		this.backTips = backTips;
	}
}

/*
 * Describes one recharge: price, account type, time, order number, application name, callback code
 * and gold count. Unlike MobileUserBuyRecord it keeps the time as a java.util.Date, so a string
 * time must be converted before it is set.
 */
package com.vo;

import java.io.Serializable;
import java.util.Date;

public class MoibleUserRechargeRecord implements Serializable{
	/**
	 * This serialVersionUID equals the one in MobileUserBuyRecord; that is allowed because the
	 * value only has to stay fixed per class for stored instances to deserialize.
	 */
	private static final long serialVersionUID = 626464008232072120L;
	double defrayPrice;//支付价格
	String accountType;//账户类型
	Date defrayTime;//支付时间
	String serialNumber;//支付的订单号
	String applicationName;
	public double getDefrayPrice() {
		return defrayPrice;
	}
	public void setDefrayPrice(double defrayPrice) {
		this.defrayPrice = defrayPrice;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
	public Date getDefrayTime() {
		return defrayTime;
	}
	public void setDefrayTime(Date defrayTime) {
		this.defrayTime = defrayTime;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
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
	String callbackCode;//指令返回码
	int goldNumber;//充值的金币数量
}

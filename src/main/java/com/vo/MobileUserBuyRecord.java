/*
 * Records one purchase as plain fields: mobile number, price, time, order number, application and
 * movie names, callback code, device code, source code, account type and an int id. The time is
 * kept as a String rather than a Date, so its format is whatever the caller supplies.
 */
package com.vo;

import java.io.Serializable;

public class MobileUserBuyRecord implements Serializable{
	private static final long serialVersionUID = 626464008232072120L;
	String mobileCode;//用户手机号
	double defrayPrice;//支付价格
	String defrayTime;//支付时间
	String serialNumber;//支付的订单号
	String applicationName;
	String callbackCode;//指令返回码
	String fuselageCode;//机身码
	String sourceCode;//来源编码
	public String getSourceCode() {
		return sourceCode;
	}
	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}
	public String getFuselageCode() {
		return fuselageCode;
	}
	public void setFuselageCode(String fuselageCode) {
		this.fuselageCode = fuselageCode;
	}
	public String getMovieName() {
		return movieName;
	}
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}
	/**
	 * movieName and accountType are declared between the accessors rather than at the top; they
	 * are ordinary fields like the rest and serialize the same way.
	 */
	String movieName;
	/**
	 * id is a primitive int, so an unset record reports 0 rather than null.
	 */
	int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMobileCode() {
		return mobileCode;
	}
	public void setMobileCode(String mobileCode) {
		this.mobileCode = mobileCode;
	}
	public double getDefrayPrice() {
		return defrayPrice;
	}
	public void setDefrayPrice(double defrayPrice) {
		this.defrayPrice = defrayPrice;
	}
	String accountType;//账户类型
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
}

/*
 * Carries the coin figures for a purchase: the user's silver and gold amounts, two more silver and
 * gold amounts, a payment price and two flags. Amounts are doubles and the flags default to false.
 * Nothing here computes or compares the values, so any consistency between them has to be kept by
 * whoever sets them.
 */
package com.vo;

import java.io.Serializable;

public class MobileBuyUserCoin implements Serializable {
	private static final long serialVersionUID = 5789634256535522848L;
	/**
	 * Fields have package access, so other classes in com.vo can read and write them without going
	 * through the getters.
	 */
	double userSilverCoinNum;
	double userGoldCoinNum;
	double silverCoinNum;
	double goldCoinNum;
	double defrayPrice;
	boolean usePay;
	boolean useSilverChange;

	public double getSilverCoinNum() {
		return silverCoinNum;
	}

	public void setSilverCoinNum(double silverCoinNum) {
		this.silverCoinNum = silverCoinNum;
	}

	public double getGoldCoinNum() {
		return goldCoinNum;
	}

	public void setGoldCoinNum(double goldCoinNum) {
		this.goldCoinNum = goldCoinNum;
	}

	public double getUserSilverCoinNum() {
		return userSilverCoinNum;
	}

	public void setUserSilverCoinNum(double userSilverCoinNum) {
		this.userSilverCoinNum = userSilverCoinNum;
	}

	public double getUserGoldCoinNum() {
		return userGoldCoinNum;
	}

	public void setUserGoldCoinNum(double userGoldCoinNum) {
		this.userGoldCoinNum = userGoldCoinNum;
	}

	public double getDefrayPrice() {
		return defrayPrice;
	}

	public void setDefrayPrice(double defrayPrice) {
		this.defrayPrice = defrayPrice;
	}

	public boolean getUsePay() {
		return usePay;
	}

	public void setUsePay(boolean usePay) {
		this.usePay = usePay;
	}

	public boolean getUseSilverChange() {
		return useSilverChange;
	}

	public void setUseSilverChange(boolean useSilverChange) {
		this.useSilverChange = useSilverChange;
	}

}

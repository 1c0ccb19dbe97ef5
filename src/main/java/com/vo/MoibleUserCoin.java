/*
 * Holds a user's silver and gold coin counts as ints together with a list of
 * MoibleUserRechargeRecord entries.
 */
package com.vo;

import java.io.Serializable;
import java.util.List;

public class MoibleUserCoin implements Serializable {
	private static final long serialVersionUID = -1502685273761827630L;
	int silverCoinNumber;
	int goldCoinNumber;
	/**
	 * The records list is stored by reference and stays null until setRecords is called.
	 */
	List<MoibleUserRechargeRecord> records;

	public int getSilverCoinNumber() {
		return silverCoinNumber;
	}

	public void setSilverCoinNumber(int silverCoinNumber) {
		this.silverCoinNumber = silverCoinNumber;
	}

	public int getGoldCoinNumber() {
		return goldCoinNumber;
	}

	public void setGoldCoinNumber(int goldCoinNumber) {
		this.goldCoinNumber = goldCoinNumber;
	}

	public List<MoibleUserRechargeRecord> getRecords() {
		return records;
	}

	public void setRecords(List<MoibleUserRechargeRecord> records) {
		this.records = records;
	}

}

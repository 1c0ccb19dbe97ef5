package com.vo;

import java.util.Date;

/**
 * Coin movement of the user: coinumber above 0 is income, otherwise spending.
 */
public class UserCoinRecord {
	private long id;
	private Date pushtime;
	private int coinumber;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getPushtime() {
		return pushtime;
	}

	public void setPushtime(Date pushtime) {
		this.pushtime = pushtime;
	}

	public int getCoinumber() {
		return coinumber;
	}

	public void setCoinumber(int coinumber) {
		this.coinumber = coinumber;
	}
}

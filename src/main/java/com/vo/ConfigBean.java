package com.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Album purchase configuration read from the album's conf.conf. It travels in Intents and is sent
 * whole to the server as sourceConfig, so its getters are the wire keys.
 */
public class ConfigBean implements Serializable {
	private static final long serialVersionUID = 3265811478224510931L;
	private String name;
	private String appId;
	private String sourceCode;//源代码
	private String pass;
	private List<Price> prices;
	private String ydCode;//移动计费代码
	private String alipayCode;
	private String pakagedesc;//套餐说明
	private String currPrice;//当前价格

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public List<Price> getPrices() {
		return prices;
	}

	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}

	public String getYdCode() {
		return ydCode;
	}

	public void setYdCode(String ydCode) {
		this.ydCode = ydCode;
	}

	public String getAlipayCode() {
		return alipayCode;
	}

	public void setAlipayCode(String alipayCode) {
		this.alipayCode = alipayCode;
	}

	public String getPakagedesc() {
		return pakagedesc;
	}

	public void setPakagedesc(String pakagedesc) {
		this.pakagedesc = pakagedesc;
	}

	public String getCurrPrice() {
		return currPrice;
	}

	public void setCurrPrice(String currPrice) {
		this.currPrice = currPrice;
	}
}

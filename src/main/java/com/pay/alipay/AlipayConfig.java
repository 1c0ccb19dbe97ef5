package com.pay.alipay;

import java.io.Serializable;

/**
 * Alipay account of an order (item.alipayPayConfig of the order reply): partner id, key and seller.
 */
public class AlipayConfig implements Serializable {
	private static final long serialVersionUID = -4127390281552104823L;
	private String partner;
	private String key;
	private String seller;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}
}

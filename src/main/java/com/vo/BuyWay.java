package com.vo;

/**
 * Payment way shown in the buy list: an icon resource, its text and an optional description.
 */
public class BuyWay {
	private int iconResId;
	private String text;
	private String itemDesc;

	public BuyWay(int iconResId, String text) {
		this.iconResId = iconResId;
		this.text = text;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getText() {
		return text;
	}

	/**
	 * @return the description, or null when none was set
	 */
	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}
}

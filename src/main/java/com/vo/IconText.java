package com.vo;

/**
 * List entry made of an icon resource and a string resource.
 */
public class IconText {
	private int iconResId;
	private int textResId;
	private String itemDesc;

	public IconText(int iconResId, int textResId) {
		this.iconResId = iconResId;
		this.textResId = textResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getTextResId() {
		return textResId;
	}

	/**
	 * @return null: no entry carries a description (IconTextAdapter, a copy of BuyWayAdapter, asks)
	 */
	public String getItemDesc() {
		return itemDesc;
	}
}

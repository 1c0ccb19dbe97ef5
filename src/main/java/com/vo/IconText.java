package com.vo;

/**
 * List entry made of an icon resource and a string resource, with an optional description.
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

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getTextResId() {
		return textResId;
	}

	public void setTextResId(int textResId) {
		this.textResId = textResId;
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

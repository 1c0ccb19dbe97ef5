package com.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * News category: {"id","text","iconUrl","children"} from the server, or a built-in one with a
 * drawable. resId is -1 for categories built from JSON, whose icon is loaded from iconUrl.
 */
public class NewsCay implements Serializable {
	private static final long serialVersionUID = -5143527745603186792L;
	private int id;
	private String text;
	private String iconUrl;
	private List<NewsCay> children = new ArrayList<NewsCay>();
	private int resId = -1;

	public NewsCay() {
	}

	public NewsCay(int id, String text, int resId) {
		this.id = id;
		this.text = text;
		this.resId = resId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * The list itself, not a copy: pages loaded later are appended to it.
	 */
	public List<NewsCay> getChildren() {
		return children;
	}

	public void setChildren(List<NewsCay> children) {
		this.children = children;
	}

	public int getResId() {
		return resId;
	}
}

package com.vo;

import java.io.Serializable;

/**
 * One article of a news category: its id (used in the page URL), title, short introduction and
 * list image.
 */
public class MobileNews implements Serializable {
	private static final long serialVersionUID = 6183090485112953527L;
	private long id;
	private String title;
	private String intro;//简介
	private String iconUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}

/*
 * Carries the descriptive fields for an album: an id, naming and path strings, a singer, three
 * files, a news link, a play key and two flags. AlbumClass extends it. Each instance field has a
 * plain getter and setter with no checks, so null or empty values pass through untouched.
 */
package com.vo;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

public class AlbumConfClass implements Serializable {

	private static final long serialVersionUID = -8849498291605666573L;
	/**
	 * The id defaults to the current time in milliseconds at construction, so two instances
	 * created in the same millisecond share an id unless setId overrides one.
	 */
	private long id = Calendar.getInstance().getTimeInMillis();
	private String name;
	private String fullName;
	private String path;
	/**
	 * Singer starts as a fixed non-empty text rather than null, so getSinger on a fresh instance
	 * returns a string.
	 */
	private String singer = "未知";
	private File icon;
	private File limbo;
	private File playbg;
	private String newsurl;
    private boolean isLocal;
	private String playKey;
    private boolean isHistory=false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public File getIcon() {
		return icon;
	}

	public void setIcon(File icon) {
		this.icon = icon;
	}

	public File getLimbo() {
		return limbo;
	}

	public void setLimbo(File limbo) {
		this.limbo = limbo;
	}

	public File getPlaybg() {
		return playbg;
	}

	public void setPlaybg(File playbg) {
		this.playbg = playbg;
	}

	public String getNewsurl() {
		return newsurl;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}

	public boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getPlayKey() {
		return playKey;
	}

	public void setPlayKey(String playKey) {
		this.playKey = playKey;
	}

	public boolean getIsHistory() {
		return isHistory;
	}

	public void setIsHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}
}

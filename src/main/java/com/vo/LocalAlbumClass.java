/*
 * Holds a local album: a config, a path, media lists split into all, audio and video, a singer and
 * three files, all stored as given with no checks. Unlike AlbumClass it does not extend
 * AlbumConfClass, so it declares its own id, singer and file fields.
 */
package com.vo;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class LocalAlbumClass implements Serializable {
	private static final long serialVersionUID = -1102138764180597912L;
	/**
	 * The id defaults to the construction time in milliseconds; instances made in the same
	 * millisecond share it until setId is called.
	 */
	private long id = Calendar.getInstance().getTimeInMillis();
	private ConfigBean config;
	private List<MediaClass> medias;
	private String path;
	private List<MediaClass> audioMedias;
	private List<MediaClass> videoMedias;
	/**
	 * Singer starts as a fixed escaped text rather than null, so getSinger on a fresh instance
	 * returns a string.
	 */
	private String singer="\u03b4\u05aa";
	private File icon;
	private File limbo;
	private File playbg;
	
	public ConfigBean getConfig() {
		return config;
	}
	public void setConfig(ConfigBean config) {
		this.config = config;
	}
	public List<MediaClass> getMedias() {
		return medias;
	}
	public void setMedias(List<MediaClass> medias) {
		this.medias = medias;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public List<MediaClass> getAudioMedias() {
		return audioMedias;
	}
	public void setAudioMedias(List<MediaClass> audioMedias) {
		this.audioMedias = audioMedias;
	}
	public List<MediaClass> getVideoMedias() {
		return videoMedias;
	}
	public void setVideoMedias(List<MediaClass> videoMedias) {
		this.videoMedias = videoMedias;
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
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}

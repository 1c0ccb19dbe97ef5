/*
 * Holds one album's config and its media lists on top of the fields inherited from AlbumConfClass,
 * so a single instance carries both the album's descriptive data and its items, and serializing it
 * writes them out together.
 */
package com.vo;

import java.io.Serializable;
import java.util.List;

public class AlbumClass extends AlbumConfClass implements Serializable {
	private static final long serialVersionUID = -7462761066389376729L;
	private ConfigBean config;
	/**
	 * Each list setter stores the caller's list reference as given, so later changes to that list
	 * show through the matching getter.
	 */
	private List<MediaClass> medias;
	private List<MediaClass> audioMedias;
	private List<MediaClass> videoMedias;
	private DownloadConf downloadConf;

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
}

package com.vo;

import com.util.ISDB;

import java.util.Date;

/**
 * Row of the playHistory table, loaded through DBManager.list. Every field without an annotation
 * must be a column of that table; mediaClass is parsed from mediaClassContent after loading and is
 * therefore marked as not being a column.
 */
public class PlayHistory {
	private long id;
	private String filePath;
	private Date playTime;
	private String mediaClassContent;
	private int playType;
	private String albumConfContent;
	@ISDB(isDBColumn = false)
	private MediaClass mediaClass;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setPlayTime(Date playTime) {
		this.playTime = playTime;
	}

	public String getMediaClassContent() {
		return mediaClassContent;
	}

	public void setMediaClassContent(String mediaClassContent) {
		this.mediaClassContent = mediaClassContent;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public String getAlbumConfContent() {
		return albumConfContent;
	}

	public void setAlbumConfContent(String albumConfContent) {
		this.albumConfContent = albumConfContent;
	}

	public MediaClass getMediaClass() {
		return mediaClass;
	}

	public void setMediaClass(MediaClass mediaClass) {
		this.mediaClass = mediaClass;
	}
}

/*
 * Serializable bean for one track: plain get and set pairs with no checks, so null strings, a zero
 * id and any type codes are stored as given.
 */
package com.vo;

import java.io.Serializable;

/**
 * One audio or video track. It travels inside AlbumClass extras and is stored as JSON in the play
 * history; fields nothing reads back (author, lenght, size, sizeString) have setters only, and
 * version is never set.
 */
public class MediaClass implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old one fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2736418857120391646L;
	/**
	 * A long, so ids beyond the int range fit.
	 */
	private long id;
	/**
	 * 1 免费 2 已购买
	 */
	private int type;
	/**
	 * 1 音频 2 视频
	 */
	private int mediaType;
	private String name;
	private String path;
	private String path2;
	private String singer;
	private String album;
	private String author;
	/**
	 * Duration as display text, set separately from lenght, so nothing here keeps the two in step.
	 */
	private String lenghtString;//时长文本
	private int lenght;//时长（秒）
	private long size;
	private String sizeString;
	/**
	 * Serialized together with the track, so a non-null albumConf requires AlbumConfClass to be
	 * Serializable, or writing fails with NotSerializableException.
	 */
	private AlbumConfClass albumConf;
	private String version;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath2() {
		return path2;
	}

	public void setPath2(String path2) {
		this.path2 = path2;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLenghtString() {
		return lenghtString;
	}

	public void setLenghtString(String lenghtString) {
		this.lenghtString = lenghtString;
	}

	public void setLenght(int lenght) {
		this.lenght = lenght;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSizeString(String sizeString) {
		this.sizeString = sizeString;
	}

	public AlbumConfClass getAlbumConf() {
		return albumConf;
	}

	public void setAlbumConf(AlbumConfClass albumConf) {
		this.albumConf = albumConf;
	}

	public String getVersion() {
		return version;
	}
}

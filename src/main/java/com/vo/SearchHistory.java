package com.vo;

/**
 * Row of the SearchHistory table, loaded through DBManager.list, so every field is a column.
 */
public class SearchHistory {
	private long id;
	private String content;
	private long searchTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}
}

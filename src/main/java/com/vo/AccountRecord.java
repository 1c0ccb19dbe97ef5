/*
 * Plain bean for one purchase: movie name and source code have getters and setters, while id, user
 * id and fuselage code can only be set, and no value is checked.
 */
package com.vo;

/**
 * Purchase record, the columns of the AccountRecord table.
 */
public class AccountRecord {
	private String id;
	private String userId;
	private String fuselageCode;//机身码
	private String movieName;
	private String sourceCode;//源代码

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFuselageCode(String fuselageCode) {
		this.fuselageCode = fuselageCode;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}
}

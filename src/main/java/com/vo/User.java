package com.vo;

/**
 * The logged-in user, read from the user table by DBManager.listUsers.
 */
public class User {
	private String uid;
	private String username;
	private String password;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

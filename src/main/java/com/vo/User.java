package com.vo;

/**
 * Row of the user table (uid, username, password, lastlogintime). Every field is a column of that
 * table, so no other field may be declared here.
 */
public class User {
	private String uid;
	private String username;
	private String password;
	private String lastlogintime;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}
}

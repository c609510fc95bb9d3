/*
 * The logged-in user as both the saved preferences and the login answer fill it. A uid of 0 means
 * no login; readUserInfo's default and isUserLogin's "> 0" test both rely on this.
 */
package com.evvitix.autocitytime.common.model;

public class UserAccount {
	private int uId;
	/**
	 * Strings start empty, so they are never null unless a setter passes null.
	 */
	private String userName = "";
	private String password = "";
	private String avatar = "";
	/** First login: the server grants points once. */
	private boolean isfirst;
	/**
	 * Null until login fills it; readUserInfo keeps it only while the uid stays the same.
	 */
	private UserMessage userMessage;

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isIsfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}

	public UserMessage getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(UserMessage userMessage) {
		this.userMessage = userMessage;
	}
}

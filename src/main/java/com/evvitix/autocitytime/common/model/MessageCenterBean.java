package com.evvitix.autocitytime.common.model;

/** A row of the message center: its kind (flag), unread total and, for a chat, the partner. */
public class MessageCenterBean {
	private int flag;
	private int total;
	private int user_id;
	private String user_name;
	/** The last message of a chat. */
	private String content;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

package com.evvitix.autocitytime.common.model;

/** One chat message. */
public class TalkHistoryModel {
	private int from;
	private int to;
	/** The text, the Bitmap of a photo being sent, or the address of a stored image. */
	private Object content;
	private String avatar;
	private boolean is_mine;
	/** 1 text, 2 image. */
	private int msg_type;
	/** 2 sending, 1 sent, 0 failed. */
	private int status = 1;
	private String UUid;
	/** A photo's base64 data, kept to send it again. */
	private String file;

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isIs_mine() {
		return is_mine;
	}

	public void setIs_mine(boolean is_mine) {
		this.is_mine = is_mine;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUUid() {
		return UUid;
	}

	public void setUUid(String uUid) {
		UUid = uUid;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}

package com.evvitix.autocitytime.common.model;

/** The server's answer to a request: whether it was done, and its message. */
public class ErrorInfo {
	private boolean isTrue;
	private String message;

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

/*
 * The unread message total that the login answer gives in its "all" field.
 */
package com.evvitix.autocitytime.common.model;

/** The account's unread messages. */
public class UserMessage {
	private int all;

	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
	}
}

// Stand-in for the chat server's SDK, which no registry serves: one chat message.
package com.easemob.chat;

public class EMMessage {
	public boolean isAcked;
	final String msgId;
	private final String from;

	public EMMessage(String msgId, String from) {
		this.msgId = msgId;
		this.from = from;
	}

	public String getFrom() {
		return from;
	}
}

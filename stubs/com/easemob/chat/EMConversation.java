// Stand-in for the chat server's SDK, which no registry serves: the messages exchanged with one user.
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMConversation {
	final Map<String, EMMessage> messages = new LinkedHashMap<String, EMMessage>();

	public EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}
}

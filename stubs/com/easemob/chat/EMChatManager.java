// Stand-in for the chat server's SDK, which no registry serves: conversations kept in memory and a
// plain sign-in (an empty password is refused). The chat host's part hands received messages in
// through receiveMessage.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getMessage(msgId) != null) {
				return conversation.getMessage(msgId);
			}
		}
		return null;
	}

	public EMConversation getConversation(String username) {
		return conversations.get(username);
	}

	/** Puts a message received from the chat server into the conversation with its sender. */
	public void receiveMessage(EMMessage message) {
		if (!conversations.containsKey(message.getFrom())) {
			conversations.put(message.getFrom(), new EMConversation());
		}
		conversations.get(message.getFrom()).messages.put(message.msgId, message);
	}

	public void login(String username, String password, EMCallBack callback) {
		if (password == null || password.equals("")) {
			callback.onError(-1, "empty password for " + username);
			return;
		}
		callback.onSuccess();
		for (ConnectionListener listener : listeners) {
			listener.onConnected();
		}
	}
}

// Stand-in for the chat server's SDK, which no registry serves: connection events.
package com.easemob.chat;

public interface ConnectionListener {
	void onConnected();

	void onDisConnected(String errorString);

	void onConnecting(String progress);

	void onReConnected();

	void onReConnecting();
}

// Stand-in for the chat server's SDK, which no registry serves: the callback of a chat call.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}

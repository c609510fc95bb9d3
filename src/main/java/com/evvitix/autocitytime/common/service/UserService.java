package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.model.UserMessage;

import org.json.JSONObject;

public class UserService {
	/** Logs in; a new name registers. A refusal throws with the server's message. */
	public static UserAccount login(String name, String password) throws Exception {
		JSONObject json = HttpUtil.post("login", "name", name, "password", password);
		if (!json.optBoolean("ok")) {
			throw new Exception(json.optString("msg"));
		}
		UserAccount account = new UserAccount();
		account.setuId(json.getInt("uid"));
		account.setUserName(json.getString("name"));
		account.setPassword(password);
		account.setAvatar(json.optString("avatar"));
		account.setIsfirst(json.optBoolean("isfirst"));
		UserMessage message = new UserMessage();
		message.setAll(json.optInt("all"));
		account.setUserMessage(message);
		return account;
	}

	/** Asks for the points of the first login; the server grants them once. */
	public static ErrorInfo v4_Login_jifen(int uid) {
		try {
			return HttpUtil.toErrorInfo(HttpUtil.post("jifen", "uid", uid));
		} catch (Exception e) {
			ErrorInfo err = new ErrorInfo();
			err.setMessage("网络异常，请稍后再试");
			return err;
		}
	}
}

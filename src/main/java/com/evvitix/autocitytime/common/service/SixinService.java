/*
 * Chat calls to the server. getChatHistory posts the two ids, location, paging and device id to
 * "history" and maps each entry of "list" into a TalkHistoryModel. sendChat and sendImage post the
 * text or base64 photo to "send" or "sendimage" and return the answer's ok and msg.
 */
package com.evvitix.autocitytime.common.service;

import android.content.pm.PackageManager;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.TalkHistoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SixinService {
	/**
	 * A page of the chat between from and to, oldest first; page 1 is the newest. Null when the
	 * server can't be reached.
	 */
	public static List<TalkHistoryModel> getChatHistory(int from, int to, String lng, String lat, int page,
			int size, String imei) throws PackageManager.NameNotFoundException, JSONException {
		JSONArray list;
		// Only network failures become null. An answer that is not JSON, or has no list, still
		// throws JSONException to the caller.
		try {
			list = HttpUtil.post("history", "from", from, "to", to, "lng", lng, "lat", lat, "page", page,
					"size", size, "imei", imei).getJSONArray("list");
		} catch (IOException e) {
			return null;
		}
		List<TalkHistoryModel> talks = new ArrayList<TalkHistoryModel>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = list.getJSONObject(i);
			TalkHistoryModel talk = new TalkHistoryModel();
			talk.setFrom(row.getInt("from"));
			talk.setTo(row.getInt("to"));
			// Content is always a String here, and status keeps its default of 1 (sent).
			talk.setContent(row.getString("content"));
			talk.setAvatar(row.optString("avatar"));
			talk.setMsg_type(row.getInt("msg_type"));
			// A message counts as mine when its sender equals from, so from must be the current
			// user's id.
			talk.setIs_mine(talk.getFrom() == from);
			talks.add(talk);
		}
		return talks;
	}

	public static ErrorInfo sendChat(int from, int to, String content) throws Exception {
		return HttpUtil.toErrorInfo(HttpUtil.post("send", "from", from, "to", to, "content", content));
	}

	/** Sends a photo as base64; the server keeps it under an address. */
	public static ErrorInfo sendImage(int from, int to, String base64) throws Exception {
		// The base64 text goes as an ordinary form field, so it is URL-encoded like the other
		// values.
		return HttpUtil.toErrorInfo(HttpUtil.post("sendimage", "from", from, "to", to, "content", base64));
	}
}

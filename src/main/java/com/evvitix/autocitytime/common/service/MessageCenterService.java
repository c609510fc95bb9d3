/*
 * Fetches one page of message-center rows by posting the ids and paging values to "messages" and
 * mapping each entry of the answer's "list" into a MessageCenterBean in server order. Any row that
 * lacks one of the five fields throws JSONException and loses the whole page.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.MessageCenterBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterService {
	/** One page of the user's message-center rows: a flag-17 row per chat partner, newest first. */
	public static List<MessageCenterBean> getMessageList_v4(int uid, int userId, int myUserId, int page, int size) throws Exception {
		JSONArray list = HttpUtil.post("messages", "uid", uid, "user_id", userId, "my_user_id", myUserId,
				"page", page, "size", size).getJSONArray("list");
		List<MessageCenterBean> beans = new ArrayList<MessageCenterBean>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = list.getJSONObject(i);
			MessageCenterBean bean = new MessageCenterBean();
			bean.setFlag(row.getInt("flag"));
			bean.setTotal(row.getInt("total"));
			bean.setUser_id(row.getInt("user_id"));
			bean.setUser_name(row.getString("user_name"));
			bean.setContent(row.getString("content"));
			beans.add(bean);
		}
		return beans;
	}
}

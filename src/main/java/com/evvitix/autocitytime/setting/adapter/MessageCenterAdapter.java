/*
 * Turns a list of MessageCenterBean into two-line rows built from the platform simple_list_item_2
 * layout, and reuses a row passed in as convertView. The list is held by reference, so changes the
 * owner makes to it show on the next redraw. The second line shows a positive unread total as, for
 * example, "3条未读" and stays empty for 0.
 */
package com.evvitix.autocitytime.setting.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.common.model.MessageCenterBean;

import java.util.List;

/** Rows of the message center: the kind of message, or the chat partner, and the unread total. */
public class MessageCenterAdapter extends BaseAdapter {
	private final BaseActivity activity;
	private final List<MessageCenterBean> beans;

	public MessageCenterAdapter(BaseActivity activity, List<MessageCenterBean> beans) {
		this.activity = activity;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		MessageCenterBean bean = beans.get(position);
		String label;
		// Flags 11, 13, 14 and 15 get fixed labels; any other flag, such as 12, shows the
		// partner's user name.
		switch (bean.getFlag()) {
		case 11:
			label = "系统消息";
			break;
		case 13:
			label = "赞";
			break;
		case 14:
			label = "评论";
			break;
		case 15:
			label = "@我的";
			break;
		default:
			label = bean.getUser_name();
			break;
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(label);
		((TextView) view.findViewById(android.R.id.text2)).setText(bean.getTotal() > 0 ? bean.getTotal() + "条未读" : "");
		return view;
	}
}

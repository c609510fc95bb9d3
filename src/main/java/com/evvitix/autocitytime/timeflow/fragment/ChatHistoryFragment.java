/*
 * Lists chat partners in a ListFragment, showing each as "name：content" in a plain ArrayAdapter of
 * strings. The rows are loaded on an AsyncTask from MessageCenterService. The chats list runs
 * parallel to the adapter's strings, so a clicked position maps straight to its bean, and that
 * bean becomes a SixinActivity intent carrying user_id and user_name.
 */
package com.evvitix.autocitytime.timeflow.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.MessageCenterBean;
import com.evvitix.autocitytime.common.service.MessageCenterService;
import com.evvitix.autocitytime.timeflow.activity.SixinActivity;

import java.util.ArrayList;
import java.util.List;

/** The chat partners with the last message of each; a row opens the chat. */
public class ChatHistoryFragment extends ListFragment {
	private final List<MessageCenterBean> chats = new ArrayList<MessageCenterBean>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		refresh();
	}

	public void refresh() {
		// With no logged-in account, 0 is sent as the uid.
		final int uid = BaseApplication.getInstance().getUserAccount() == null ? 0
				: BaseApplication.getInstance().getUserAccount().getuId();
		new AsyncTask<Void, Void, List<MessageCenterBean>>() {
			@Override
			protected List<MessageCenterBean> doInBackground(Void... params) {
				try {
					return MessageCenterService.getMessageList_v4(uid, uid, uid, 1, 100);
				} catch (Exception e) {
					// Any failure returns null, which onPostExecute ignores, so the rows already
					// shown stay.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<MessageCenterBean> result) {
				if (result == null || adapter == null) {
					return;
				}
				// chats and the adapter are rebuilt together in the same order, which keeps
				// positions aligned for onListItemClick.
				chats.clear();
				chats.addAll(result);
				adapter.clear();
				for (MessageCenterBean chat : chats) {
					adapter.add(chat.getUser_name() + "：" + chat.getContent());
				}
			}
		}.execute();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), SixinActivity.class);
		intent.putExtra("user_id", chats.get(position).getUser_id());
		intent.putExtra("user_name", chats.get(position).getUser_name());
		startActivity(intent);
	}
}

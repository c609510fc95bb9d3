package com.evvitix.autocitytime.setting.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.common.model.MessageCenterBean;
import com.evvitix.autocitytime.common.service.MessageCenterService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.adapter.MessageCenterAdapter;
import com.evvitix.autocitytime.timeflow.activity.AddFriendActivity;
import com.evvitix.autocitytime.timeflow.activity.DiscussActivity;
import com.evvitix.autocitytime.timeflow.activity.SixinActivity;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list with swipe-to-refresh and paging: page 1 replaces the list, later pages (30 entries
 * each) are appended when the user scrolls to the bottom.
 */
public class MessageCenterFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	protected static final String TAG = "MessageCenterFragment";

	private CommonTitleBar titleBar;

	private SwipeRefreshLayout swipeLayout;

	private ListView mListView;

	private FrameLayout loadingLayout;

	private MessageCenterAdapter adapter;

	private List<MessageCenterBean> messageCenterBeans = new ArrayList<MessageCenterBean>();

	private int page_index = 1;

	private int myUserId = 0;

	private boolean isLoading = false;

	private boolean isOnRefresh;// 是否是刷新

	private MessageDataThread messageDataThread;

	private BaseActivity baseActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_center_new, container,
				false);
		baseActivity = (BaseActivity) getActivity();

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("isShowBack")) {
			isShowBack = bundle.getBoolean("isShowBack");
		}

		findView(view);

		// Read before init() starts the first load, which runs on another thread.
		if (BaseApplication.getInstance().getUserAccount() != null) {
			myUserId = BaseApplication.getInstance().getUserAccount().getuId();
		}

		init();

		return view;

	}

	private void init() {
		adapter = new MessageCenterAdapter(baseActivity, messageCenterBeans);
		mListView.setAdapter(adapter);

		// An empty drawable removes the default row highlight.
		mListView.setSelector(new BitmapDrawable());
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Paging starts only once the list holds at least 10 rows and the user has
				// scrolled past row 3. It then loads when the last row is visible and no load is
				// running.
				if (totalItemCount >= 10 && firstVisibleItem > 3) {
					if (view.getLastVisiblePosition() + 1 == totalItemCount
							&& !isLoading) {
						// Cleared so the next page is appended rather than replacing the list.
						isOnRefresh = false;
						page_index++;
						loadMessageData();
					}
				}
			}
		});

		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Logged-out users go to the login screen instead of the message.
						if (!SystemUtil.isUserLogin()) {
							Intent intent = new Intent(baseActivity,
									AuthLoginActivity.class);
							intent.putExtra("isMainComing", true);
							startActivity(intent);
						} else {
							if (position != -1) {
								MessageCenterBean centerBean = messageCenterBeans
										.get(position);
								// The unread count is zeroed before opening; onResume redraws the
								// list so the cleared badge shows on return.
								centerBean.setTotal(0);
								startActivity(centerBean);
							}
						}
					}
				});

		loadMessageData();
	}

	/**
	 * Flags 11, 13, 14 and 15 open the discussion screen with a matching tag, and 17 opens a
	 * private chat with the sender. Any other flag, or a null bean, does nothing.
	 */
	protected void startActivity(MessageCenterBean centerBean) {
		if (centerBean != null) {
			switch (centerBean.getFlag()) {
			case 11:
				Intent i = new Intent(baseActivity, DiscussActivity.class);
				i.putExtra("tag", "系统消息");
				startActivity(i);
				break;
			case 13:
				Intent zan = new Intent(baseActivity, DiscussActivity.class);
				zan.putExtra("tag", "赞");
				startActivity(zan);
				break;
			case 14:
				Intent pinglun = new Intent(baseActivity, DiscussActivity.class);
				pinglun.putExtra("tag", "评论");
				startActivity(pinglun);
				break;
			case 15:
				Intent at = new Intent(baseActivity, DiscussActivity.class);
				at.putExtra("tag", "@我的");
				startActivity(at);
				break;
			case 17:
				Intent chat = new Intent(baseActivity, SixinActivity.class);
				chat.putExtra("user_id", centerBean.getUser_id());
				chat.putExtra("user_name", centerBean.getUser_name());
				startActivity(chat);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws only when rows exist, picking up counts zeroed in the click handler.
		if (messageCenterBeans != null && messageCenterBeans.size() > 0
				&& adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void loadMessageData() {
		// Set here on the main thread, so a scroll that comes before the task runs starts no second load.
		isLoading = true;
		messageDataThread = new MessageDataThread();
		messageDataThread.execute();
	}

	private void findView(View view) {
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
				R.color.light_yellow, R.color.white);

		mListView = (ListView) view.findViewById(R.id.lv_message_center);

		loadingLayout = (FrameLayout) view
				.findViewById(R.id.linner_common_loading);

	}

	private boolean isShowBack;

	private void loadTitleBar(View view) {
		titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
		titleBar.setImageButtonBG(R.drawable.icon_add_friend);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.finish();
			}
		});
		titleBar.setImageButtonOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						AddFriendActivity.class);
				startActivity(intent);
			}
		});
		titleBar.setTitleText("消息中心");

		if (isShowBack) {
			titleBar.showBackButton();
		} else {
			titleBar.hideBackButton();
		}

		baseActivity.setHeaderBackGroud(titleBar.getTitleView(),
				titleBar.getHead_bg());

	}

	class MessageDataThread extends AsyncTask<Void, Void, List<MessageCenterBean>> {

		@Override
		protected List<MessageCenterBean> doInBackground(Void... params) {
			// 不阻塞UI线程
			if (isCancelled()) {
				return null;
			}
			List<MessageCenterBean> messageCenterBeans = null;
			try {
				// myUserId stays 0 when no account is logged in.
				messageCenterBeans = MessageCenterService
						.getMessageList_v4(myUserId, myUserId, myUserId,
								page_index, 30);
			} catch (Exception e) {
				// Any failure yields null.
				e.printStackTrace();
			}
			return messageCenterBeans;
		}
		

		@Override
		protected void onPostExecute(List<MessageCenterBean> result) {
			if (isCancelled()) {
				return;
			}
			// A null (failed) or empty page leaves the list as it is. On refresh the old rows are
			// cleared only when new ones arrived. A failed next page is asked for again on the next scroll.
			if (result == null && page_index > 1) {
				page_index--;
			}
			if (result != null && result.size() > 0) {
				if (isOnRefresh) {
					messageCenterBeans.clear();
				}
				messageCenterBeans.addAll(result);
				adapter.notifyDataSetChanged();
			}
			// With no rows, the list shows three fixed entries (flags 13, 14, 15).
			if (messageCenterBeans.size()==0) {
				MessageCenterBean zan = new MessageCenterBean();
				zan.setFlag(13);
				MessageCenterBean pinglun = new MessageCenterBean();
				pinglun.setFlag(14);
				MessageCenterBean at = new MessageCenterBean();
				at.setFlag(15);
				messageCenterBeans.add(zan);
				messageCenterBeans.add(pinglun);
				messageCenterBeans.add(at);
				adapter.notifyDataSetChanged();
			}

			if (loadingLayout != null
					&& loadingLayout.getVisibility() == View.VISIBLE) {
				loadingLayout.setVisibility(View.GONE);
			}

			// Reset even when nothing loaded, so a later scroll can retry.
			isLoading = false;

		}

	}

	@Override
	public void onRefresh() {
		page_index = 1;
		isOnRefresh = true;
		// The spinner is hidden at once, not when the load finishes.
		swipeLayout.setRefreshing(false);
		loadMessageData();

	}
	 @Override
	    public void onDestroyView() {
	        if (messageDataThread != null) {
	        	// A cancelled AsyncTask skips onPostExecute, so the list and views are not touched
	        	// after the view is gone.
	        	messageDataThread.cancel(true);
	        }
	        super.onDestroyView();
	    }

}

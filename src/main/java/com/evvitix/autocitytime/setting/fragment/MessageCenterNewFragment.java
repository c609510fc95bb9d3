package com.evvitix.autocitytime.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.BaseFragment;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.common.receiver.UpdateTitleBarBgBroadcastReceiver;
import com.evvitix.autocitytime.timeflow.fragment.ChatHistoryFragment;
import com.evvitix.citytest.R;

/**
 * Two-tab container: chat history and the message center share one frame.
 */
public class MessageCenterNewFragment extends BaseFragment {

	protected static final String TAG = "MessageCenterFragment";

	private BaseActivity baseActivity;

	private ImageView red;

	private int messages;

	private ImageView back;

	private Button historylist;
	private Button messagelist;

	public ChatHistoryFragment ch;
	public MessageCenterFragment mc;

	private Fragment[] fragments;

	private boolean ispush = false;
	
	RelativeLayout rl_titlebar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_center_double_fregment, container, false);
		baseActivity = (BaseActivity) getActivity();

		historylist = (Button) view.findViewById(R.id.btn_history);
		messagelist = (Button) view.findViewById(R.id.btn_message);
		rl_titlebar = (RelativeLayout) view.findViewById(R.id.rl_titlebar);

		back = (ImageView) view.findViewById(R.id.back);
		red = (ImageView) view.findViewById(R.id.red);
		Bundle bundle = getArguments();

		// Only the key's presence matters, not its value. "ispush" is read only when the back
		// button is shown.
		if (bundle != null && bundle.containsKey("isShowBack")) {
			back.setVisibility(View.VISIBLE);
			if (bundle != null && bundle.containsKey("ispush")) {
				ispush = bundle.getBoolean("ispush");
			}

		} else {
			back.setVisibility(View.GONE);
		}

		init();

		UpdateTitleBarBgBroadcastReceiver.setIUpdateData(new UpdateTitleBarBgBroadcastReceiver.IUpdateTitleBarBG() {

			@Override
			public void updateTitleBarBG() {
				changeTitleBarBG(baseActivity, null, rl_titlebar);
			}
		});

		return view;
	}

	/**
	 * The red dot shows when the account's total message count is above 0. Without an account the
	 * previous count is kept.
	 */
	void isred() {
		if (red != null) {
			if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserAccount().getUserMessage() != null) {
				messages = BaseApplication.getInstance().getUserAccount().getUserMessage().getAll();
			}
			if (messages > 0) {
				red.setVisibility(View.VISIBLE);
			} else {
				red.setVisibility(View.GONE);
			}
		}
	}

	private void init() {

		if (back.getVisibility() == View.VISIBLE) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					baseActivity.finish();
					// When opened from a push, the main screen is started after finishing so the
					// user does not leave the app.
					if (ispush) {
						baseActivity.finish();
						Intent intent = new Intent(baseActivity, MainActivity.class);
						startActivity(intent);
					} else {
						baseActivity.finish();
					}
				}
			});
		}

		isred();

		// A view made again keeps the children that the child manager still holds.
		ch = (ChatHistoryFragment) getChildFragmentManager().findFragmentByTag("ch");
		mc = (MessageCenterFragment) getChildFragmentManager().findFragmentByTag("mc");
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (ch == null || mc == null) {
			ch = new ChatHistoryFragment();
			mc = new MessageCenterFragment();
			transaction.add(R.id.ll_message_center, ch, "ch").add(R.id.ll_message_center, mc, "mc");
		}

		fragments = new Fragment[] { ch, mc };

		// Both children are added once and then only hidden or shown. Switching tabs therefore
		// keeps each child's state, such as the loaded pages.
		transaction.hide(mc).show(ch).commit();

		messagelist.setBackgroundResource(R.drawable.btn_right_nochosed);
		historylist.setBackgroundResource(R.drawable.btn_left_chosed);
		messagelist.setTextColor(getResources().getColor(R.color.white));
		historylist.setTextColor(getResources().getColor(R.color.list_unchosed));

		historylist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen tab gets the _chosed background and list_unchosed text; the other
				// gets white text.
				getChildFragmentManager().beginTransaction().hide(mc).show(ch).commit();
				messagelist.setBackgroundResource(R.drawable.btn_right_nochosed);
				historylist.setBackgroundResource(R.drawable.btn_left_chosed);
				messagelist.setTextColor(getResources().getColor(R.color.white));
				historylist.setTextColor(getResources().getColor(R.color.list_unchosed));
			}
		});

		messagelist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getChildFragmentManager().beginTransaction().hide(ch).show(mc).commit();
				messagelist.setBackgroundResource(R.drawable.btn_right_chosed);
				historylist.setBackgroundResource(R.drawable.btn_left_nochosed);
				messagelist.setTextColor(getResources().getColor(R.color.list_unchosed));
				historylist.setTextColor(getResources().getColor(R.color.white));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the unread count after returning from another screen.
		isred();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}

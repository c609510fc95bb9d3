/*
 * Tests MessageCenterNewFragment inside MainActivity: its child fragments ch and mc and the
 * buttons that swap them, the unread dot, paging of the message list, row taps, and the title-bar
 * colour broadcast. chatsWith puts the data on the test server before launch. The helpers render a
 * row straight through the adapter, or click a position and return the activity it started.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.autocitytime.common.model.UserMessage;
import com.evvitix.autocitytime.common.service.SixinService;
import com.evvitix.autocitytime.setting.fragment.MessageCenterNewFragment;
import com.evvitix.autocitytime.timeflow.activity.DiscussActivity;
import com.evvitix.autocitytime.timeflow.activity.SixinActivity;
import com.evvitix.citytest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

public class MessageCenterTest extends AppTest {
	static ListView list(MessageCenterNewFragment center) {
		return (ListView) center.mc.getView().findViewById(R.id.lv_message_center);
	}

	static String row(ListView list, int position, int text) {
		// A null convertView gives a freshly built row, so the text does not depend on rows the
		// list has already laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(text)).getText().toString();
	}

	static Intent tap(MainActivity main, ListView list, int position) {
		list.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The user "me" with a chat from each of the partners. */
	int chatsWith(int partners) throws Exception {
		// The sends below use ids 1 to partners, so the partners are logged in first; the
		// assertions expect p0 to hold id 1.
		for (int i = 0; i < partners; i++) {
			login("p" + i, "pw");
		}
		int me = login("me", "pw").getuId();
		for (int i = 1; i <= partners; i++) {
			SixinService.sendChat(i, me, "hello " + i);
		}
		// This login runs after the sends, so the account is read back with the chats already on
		// the server.
		return login("me", "pw").getuId();
	}

	@Test
	public void twoTabsSwapAndKeepTheirRows() throws Exception {
		chatsWith(1);
		MainActivity main = launch();
		// The brand tab shows the center with the history child visible and the message child
		// hidden.
		main.findViewById(R.id.main_brand).performClick();
		MessageCenterNewFragment center = main.messageCenterNewFragment;
		assertTrue(center.mc.isHidden());
		assertFalse(center.ch.isHidden());
		assertEquals("p0：hello 1", center.ch.getListAdapter().getItem(0));
		Button history = (Button) center.getView().findViewById(R.id.btn_history);
		Button message = (Button) center.getView().findViewById(R.id.btn_message);
		message.performClick();
		settle();
		assertTrue(center.ch.isHidden());
		assertFalse(center.mc.isHidden());
		// Selection shows in the chosen and unchosen backgrounds, with white text on the button
		// not chosen.
		assertEquals(R.drawable.btn_right_chosed, shadowOf(message.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_left_nochosed, shadowOf(history.getBackground()).getCreatedFromResId());
		assertEquals(0xffffffff, history.getCurrentTextColor());
		assertEquals("p0", row(list(center), 0, android.R.id.text1));
		history.performClick();
		settle();
		assertFalse(center.ch.isHidden());
		assertEquals(R.drawable.btn_left_chosed, shadowOf(history.getBackground()).getCreatedFromResId());
		assertEquals(0xffffffff, message.getCurrentTextColor());
		assertEquals(1, list(center).getCount());
		assertEquals(1, center.ch.getListAdapter().getCount());
	}

	@Test
	public void theUnreadDotFollowsTheAccount() throws Exception {
		chatsWith(1);
		MainActivity main = launch();
		View red = main.messageCenterNewFragment.getView().findViewById(R.id.red);
		assertEquals(View.VISIBLE, red.getVisibility());
		BaseApplication.getInstance().getUserAccount().setUserMessage(new UserMessage());
		main.messageCenterNewFragment.onResume();
		assertEquals(View.GONE, red.getVisibility());
	}

	@Test
	public void theListPagesAndRefreshes() throws Exception {
		chatsWith(65);
		MainActivity main = launch();
		main.findViewById(R.id.main_brand).performClick();
		main.messageCenterNewFragment.getView().findViewById(R.id.btn_message).performClick();
		settle();
		ListView list = list(main.messageCenterNewFragment);
		// 65 partners arrive 30 per page, newest first, so p64 leads the list.
		assertEquals(30, list.getCount());
		assertEquals("p64", row(list, 0, android.R.id.text1));
		assertEquals("1条未读", row(list, 0, android.R.id.text2));
		// The page's load waits while the list lays out at its bottom once more.
		final CountDownLatch hold = new CountDownLatch(1);
		// This blocks AsyncTask's serial executor until countDown, so the next page's task cannot
		// run before the list has laid out again.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// Row 29 is the last one loaded, so selecting it brings the list to its bottom, where the
		// next page is requested.
		list.setSelection(29);
		ShadowLooper.idleMainLooper();
		list.requestLayout();
		ShadowLooper.idleMainLooper();
		hold.countDown();
		settle();
		// The second page brings the count to 60; onRefresh then goes back to the first 30.
		assertEquals(60, list.getCount());
		list.setSelection(0);
		settle();
		main.messageCenterNewFragment.mc.onRefresh();
		settle();
		assertEquals(30, list.getCount());
	}

	@Test
	public void rowTapsOpenTheirScreens() throws Exception {
		MainActivity main = launch();
		ListView list = list(main.messageCenterNewFragment);
		// With no login, the first row opens the login screen.
		assertEquals("com.evvitix.autocitytime.setting.activity.AuthLoginActivity", tap(main, list, 0).getComponent().getClassName());

		chatsWith(3);
		String[] tags = { "赞", "评论", "@我的" };
		// Rows 0 to 2 open DiscussActivity, with the tags in this order.
		for (int i = 0; i < 3; i++) {
			Intent discuss = tap(main, list, i);
			assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
			assertEquals(tags[i], discuss.getStringExtra("tag"));
		}
		// After a fresh launch the chat is row 0 with one unread message. Tapping it opens
		// SixinActivity for user 3, p2, and resuming mc clears the count.
		main = launch();
		list = list(main.messageCenterNewFragment);
		assertEquals("1条未读", row(list, 0, android.R.id.text2));
		Intent chat = tap(main, list, 0);
		assertEquals(SixinActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("user_id", 0));
		assertEquals("p2", chat.getStringExtra("user_name"));
		main.messageCenterNewFragment.mc.onResume();
		assertEquals("", row(list, 0, android.R.id.text2));
	}

	@Test
	public void theUpdateBroadcastRecoloursTheTitleBar() throws Exception {
		MainActivity main = launch();
		// The colour extra becomes the title bar's ColorDrawable colour.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.evvitix.updatetitlebar").putExtra("color", 0xff00ff00));
		settle();
		View bar = main.messageCenterNewFragment.getView().findViewById(R.id.rl_titlebar);
		assertEquals(0xff00ff00, ((ColorDrawable) bar.getBackground()).getColor());
	}
}

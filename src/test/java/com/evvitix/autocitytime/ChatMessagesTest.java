/*
 * Drives MainActivity under Robolectric to check how chat and push broadcasts reach the screen:
 * the little_red unread dot, a notification with id 13 that opens MessageCenterNewActivity,
 * vibration, and message acks. Each broadcast is followed by settle, so background tasks and the
 * main looper finish before any assertion. Users are created through the AppTest login helper, so
 * they exist on the test server before chats are sent between them.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.evvitix.autocitytime.common.service.SixinService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.MessageCenterNewActivity;
import com.evvitix.citytest.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatMessagesTest extends AppTest {
	/**
	 * JUnit makes a fresh instance for each test, so this is read once per test.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	void broadcast(String action, String msgid, String from) throws InterruptedException {
		// Sent as an ordered broadcast, so receivers run one after another and one may abort it.
		// The extras carry the message id and the sender.
		app.sendOrderedBroadcast(new Intent(action).putExtra("msgid", msgid).putExtra("from", from), null);
		settle();
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void logsInToTheChatServer() throws Exception {
		login("eve", "pw");
		launch();
		assertTrue(ConstData.IS_LOGIN);

		// With the login flag reset and both the saved and in-memory passwords emptied, the next
		// launch must skip the chat login and open the login screen marked isMainComing.
		ConstData.IS_LOGIN = false;
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("password", "").commit();
		BaseApplication.getInstance().getUserAccount().setPassword("");
		MainActivity main = launch();
		assertFalse(ConstData.IS_LOGIN);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AuthLoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isMainComing", false));
	}

	@Test
	public void aNewChatMessageLightsTheDotAndPostsOneNotification() throws Exception {
		int dora = login("dora", "pw").getuId();
		int carl = login("carl", "pw").getuId();
		// Set up, then destroyed; its dot must stay gone when later broadcasts arrive.
		MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
		MainActivity main = launch();
		String action = EMChatManager.getInstance().getNewMessageBroadcastAction();
		// An unknown message id must neither light the dot nor post a notification.
		broadcast(action, "unknown", null);
		assertEquals(View.GONE, main.findViewById(R.id.little_red).getVisibility());
		assertEquals(0, shadowOf(notifications()).size());

		SixinService.sendChat(dora, carl, "hi");
		EMChatManager.getInstance().receiveMessage(new EMMessage("m1", "" + dora));
		EMChatManager.getInstance().receiveMessage(new EMMessage("m2", "" + dora));
		// Two messages from the same sender must leave one notification, not two.
		broadcast(action, "m1", null);
		broadcast(action, "m2", null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.little_red).getVisibility());
		assertEquals(1, shadowOf(notifications()).size());
		assertEquals(View.GONE, closed.findViewById(R.id.little_red).getVisibility());
		Intent open = shadowOf(shadowOf(notifications()).getNotification(13).contentIntent).getSavedIntent();
		assertEquals(MessageCenterNewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("dora：hi", main.messageCenterNewFragment.ch.getListAdapter().getItem(0));

		// After the message tab is opened, a repeated broadcast leaves the dot hidden but still
		// vibrates.
		main.findViewById(R.id.main_brand).performClick();
		broadcast(action, "m1", null);
		assertEquals(View.GONE, main.findViewById(R.id.little_red).getVisibility());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void aNewChatMessageInTheOtherLayoutPostsTheNotification() throws Exception {
		ConstData.isZongCityTime = false;
		MainActivity main = launch();
		EMChatManager.getInstance().receiveMessage(new EMMessage("m3", "5"));
		broadcast(EMChatManager.getInstance().getNewMessageBroadcastAction(), "m3", null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.little_red).getVisibility());
		assertNotNull(shadowOf(notifications()).getNotification(13));
	}

	@Test
	public void anAckMarksTheMessage() throws Exception {
		launch();
		EMMessage message = new EMMessage("m4", "7");
		EMChatManager.getInstance().receiveMessage(message);
		String action = EMChatManager.getInstance().getAckMessageBroadcastAction();
		broadcast(action, "m4", "8");
		// An ack must match both the id and the sender. The right id from another sender, or
		// another id from the right sender, leaves the message unacked.
		broadcast(action, "other", "7");
		assertFalse(message.isAcked);
		broadcast(action, "m4", "7");
		assertTrue(message.isAcked);
	}

	@Test
	public void aPushedMessageFollowsTheLastCallback() throws Exception {
		MainActivity main = launch();
		// Before any tab tap, a push lights the dot. After the more tab is tapped, the same push
		// leaves it gone.
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.little_red).getVisibility());
		main.findViewById(R.id.main_more).performClick();
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.little_red).getVisibility());
	}

	@Test
	public void theNotificationsScreenGoesBack() throws Exception {
		// recreate restores the saved state, so the fragment must not be added a second time; the
		// center then holds exactly two child fragments.
		MessageCenterNewActivity screen = Robolectric.buildActivity(MessageCenterNewActivity.class).setup().recreate().get();
		settle();
		Fragment center = screen.getSupportFragmentManager().getFragments().get(0);
		assertEquals(2, center.getChildFragmentManager().getFragments().size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.back).getVisibility());
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// With ispush set, back must start MainActivity instead of only finishing.
		Intent push = new Intent(app, MessageCenterNewActivity.class).putExtra("ispush", true);
		screen = Robolectric.buildActivity(MessageCenterNewActivity.class, push).setup().get();
		settle();
		screen.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Checks MainActivity's start-up and tab bar under Robolectric. It covers the tab labels; the
 * ViewPager page and icon chosen in each layout that ConstData.isZongCityTime selects; the statics
 * set from resources and extras; location and push start-up; the more tab's login gate; and the
 * exit on a second back press. The static helpers read a label, the resource id a drawable was
 * made from, and the pager's page, so each assertion compares plain values.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.news.fragment.NewsChannelMainFragment;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.citytest.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static int icon(MainActivity main, int id) {
		// getCreatedFromResId gives the drawable's source resource, which tells selected and
		// unselected icons apart.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int page(MainActivity main) {
		return ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem();
	}

	@Test
	public void launchesInTheDefaultLayoutWithTheSavedLogin() throws Exception {
		// Saved preferences plus a fresh BaseApplication.onCreate model a cold start with a stored
		// login; uid 42 must then reach the account and the push alias.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putInt("uid", 42).putString("password", "pw").commit();
		BaseApplication.getInstance().onCreate();
		MainActivity main = launch();
		assertEquals("城市消息时光发现我的", text(main, R.id.txt_index) + text(main, R.id.txt_brand)
				+ text(main, R.id.txt_timeflow) + text(main, R.id.txt_news) + text(main, R.id.txt_more));
		// The default layout opens on page 2, the time-flow tab, with its icon selected and its
		// label white.
		assertEquals(2, page(main));
		assertEquals(R.drawable.icon_3_xuanzhong, icon(main, R.id.ib_timeflow));
		assertEquals(R.drawable.icon_6_n, icon(main, R.id.ib_brand));
		assertEquals(0xffffffff, ((TextView) main.findViewById(R.id.txt_timeflow)).getCurrentTextColor());
		assertEquals(View.GONE, main.findViewById(R.id.view_index_load).getVisibility());
		assertTrue(BaseApplication.getInstance().mLocationClient.isStarted());
		assertNotNull(BaseApplication.getInstance().mLocationClient.getLocOption());
		// AppTest set APP_ID to 0 and emptied WEBSERVECE_ROOT, so these values come from the
		// launch.
		assertEquals(1, ConstData.APP_ID);
		assertEquals("http://localhost:18090/", ConstData.WEBSERVECE_ROOT);
		assertEquals(42, BaseApplication.getInstance().getUserAccount().getuId());
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").get(0).msg.startsWith("alias=user_42 "));
	}

	@Test
	public void aCityAppIdExtraKeepsItsValue() {
		// A cityAppId extra of 9 replaces the APP_ID of 1, while the root still comes from
		// resources.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("cityAppId", 9);
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		assertEquals(9, ConstData.APP_ID);
		assertEquals("http://localhost:18090/", ConstData.WEBSERVECE_ROOT);
	}

	@Test
	public void launchesInTheOtherLayout() throws Exception {
		ConstData.isZongCityTime = false;
		MainActivity main = launch();
		// In the other layout the second fragment is a CommonListFragment with TYPE 3 and the
		// fourth is a NewsChannelMainFragment, and the pager starts on page 0.
		assertEquals(3, ((CommonListFragment) main.fragments.get(1)).getArguments().getInt("TYPE"));
		assertTrue(main.fragments.get(3) instanceof NewsChannelMainFragment);
		assertEquals(0, page(main));
		assertEquals(R.drawable.icon_1_xuanzhong, icon(main, R.id.ib_index));
		assertEquals(View.GONE, main.findViewById(R.id.view_index_load).getVisibility());
	}

	@Test
	public void tabTapsSwitchThePagerAndTheHighlight() throws Exception {
		MainActivity main = launch();
		int[] tabs = { R.id.main_index, R.id.main_brand, R.id.main_timeflow, R.id.main_news };
		int[] icons = { R.drawable.icon_1_xuanzhong, R.drawable.icon_6_xuanzhong, R.drawable.icon_3_xuanzhong, R.drawable.icon_7_xuanzhong };
		int[] hints = { R.id.txt_index, R.id.txt_brand, R.id.txt_timeflow, R.id.txt_news };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i, page(main));
			assertEquals(0xffffffff, ((TextView) main.findViewById(hints[i])).getCurrentTextColor());
		}
		assertEquals(R.drawable.icon_7_xuanzhong, icon(main, R.id.ib_news));
		assertEquals(R.drawable.icon_6_n, icon(main, R.id.ib_brand));

		// With no login, the more tab opens AuthLoginActivity and the pager stays on page 3. After
		// a login it moves to page 4 and hides red_center.
		main.findViewById(R.id.main_more).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(AuthLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isMainComing", false));
		assertEquals(3, page(main));

		login("tab", "pw");
		main.findViewById(R.id.red_center).setVisibility(View.VISIBLE);
		main.findViewById(R.id.main_more).performClick();
		assertEquals(4, page(main));
		assertEquals(R.drawable.icon_5_xuanzhong, icon(main, R.id.ib_more));
		assertEquals(View.GONE, main.findViewById(R.id.red_center).getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = launch();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Sleeping past two seconds makes the next press count as a first press again, so only the
		// third press, right after it, finishes.
		Thread.sleep(2100);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
		// Keys other than back return false, so the system still handles them.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}

/*
 * Runs flows that call the server from MainActivity: logging in through AuthLoginActivity, the
 * one-time first-login points dialog, and the download offer when the server reports a newer
 * version. openLogin taps the more tab, builds the login screen from the intent it started, fills
 * both fields and taps login. It then settles, so the login task and its result have run before it
 * returns.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.citytest.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

public class ServerJobsTest extends AppTest {
	AuthLoginActivity openLogin(MainActivity main, String name, String password) throws Exception {
		main.findViewById(R.id.main_more).performClick();
		// This works only while no one is logged in, because the more tab opens the login screen
		// only then.
		AuthLoginActivity login = Robolectric.buildActivity(AuthLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		settle();
		return login;
	}

	@Test
	public void logsInFromTheScreenThatMyTabOpens() throws Exception {
		MainActivity main = launch();
		assertFalse(openLogin(main, "amy", "").isFinishing());
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

		assertTrue(openLogin(main, "amy", "secret").isFinishing());
		int uid = BaseApplication.getInstance().getUserAccount().getuId();
		BaseApplication.getInstance().setUserAccount(null);
		// With the in-memory account cleared, readUserInfo must restore the uid and password from
		// preferences.
		main.readUserInfo();
		assertEquals(uid, BaseApplication.getInstance().getUserAccount().getuId());
		assertEquals("secret", BaseApplication.getInstance().getUserAccount().getPassword());

		// A uid of 0 makes the more tab treat the user as logged out, so the login screen opens
		// again.
		BaseApplication.getInstance().getUserAccount().setuId(0);
		assertFalse(openLogin(main, "amy", "wrong").isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstLoginPointsAreAskedForOnce() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// The login happens while main is paused, so the points check runs on the following
		// resume.
		controller.pause();
		openLogin(controller.get(), "bob", "pw");
		controller.resume();
		settle();
		assertEquals("首次登录，赠送10积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(BaseApplication.getInstance().getUserAccount().isIsfirst());

		ShadowAlertDialog.reset();
		// A second resume shows no dialog, and the server no longer grants the points.
		controller.pause().resume();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(UserService.v4_Login_jifen(BaseApplication.getInstance().getUserAccount().getuId()).isTrue());
	}

	@Test
	public void aNewerVersionOffersItsDownload() throws Exception {
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.stop();
		// After a restart that reports version 3 with a new URL, launch offers that URL, and the
		// positive button opens it with ACTION_VIEW.
		server = new AppServer(18090, 3, "http://localhost:18090/v3.apk");
		server.start();
		MainActivity main = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://localhost:18090/v3.apk", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost:18090/v3.apk", download.getDataString());
	}
}

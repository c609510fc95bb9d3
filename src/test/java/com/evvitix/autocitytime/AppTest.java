package com.evvitix.autocitytime;

import android.content.Context;
import android.os.AsyncTask;

import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.ConstData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Starts the server stand-in on the port of the app's setting, with the app's statics as at a start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(18090, 2, "http://localhost:18090/app.apk");
		server.start();
		ConstData.APP_ID = 0;
		ConstData.WEBSERVECE_ROOT = "";
		ConstData.isZongCityTime = true;
		ConstData.IS_LOGIN = false;
		ConstData.IS_APP_RUNNING = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in through the app's service and saves the account as the login screen does. */
	protected UserAccount login(String name, String password) throws Exception {
		ConstData.WEBSERVECE_ROOT = RuntimeEnvironment.getApplication().getString(com.evvitix.citytest.R.string.webservice_root);
		UserAccount account = UserService.login(name, password);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putInt("uid", account.getuId()).putString("name", name).putString("password", password).commit();
		BaseApplication.getInstance().setUserAccount(account);
		return account;
	}

	protected MainActivity launch() throws InterruptedException {
		MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Lets the AsyncTasks and the main looper run until both are idle. */
	protected static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0; quiet < 3;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}
}

/*
 * Reads a trimmed user name and an untrimmed password, rejects an empty one with a toast, and
 * otherwise calls UserService.login on a background AsyncTask. The task returns either the account
 * or the exception's message, so one Object result carries both outcomes to onPostExecute on the
 * main thread. On success the account is written to the "userinfo" preferences and set on
 * BaseApplication before the screen finishes; on failure the message is shown and the screen stays
 * open.
 */
package com.evvitix.autocitytime.setting.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

/** Logs in with name and password, saves the account and goes back. */
public class AuthLoginActivity extends BaseActivity {
	private EditText name, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_login);
		name = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed, so a password made only of spaces passes the empty
				// check.
				final String n = name.getText().toString().trim(), p = password.getText().toString();
				if (n.equals("") || p.equals("")) {
					SystemUtil.showToast(AuthLoginActivity.this, "请输入用户名和密码");
					return;
				}
				new AsyncTask<Void, Void, Object>() {
					@Override
					protected Object doInBackground(Void... params) {
						try {
							return UserService.login(n, p);
						} catch (Exception e) {
							return e.getMessage();
						}
					}

					@Override
					protected void onPostExecute(Object result) {
						if (!(result instanceof UserAccount)) {
							SystemUtil.showToast(AuthLoginActivity.this, String.valueOf(result));
							return;
						}
						UserAccount account = (UserAccount) result;
						// commit writes synchronously, so the saved uid and password can be read
						// as soon as the screen has finished.
						getSharedPreferences("userinfo", MODE_PRIVATE).edit().putInt("uid", account.getuId())
								.putString("name", account.getUserName()).putString("password", account.getPassword())
								.putString("avatar", account.getAvatar()).commit();
						BaseApplication.getInstance().setUserAccount(account);
						finish();
					}
				}.execute();
			}
		});
	}
}

package com.evvitix.autocitytime.setting.activity;

import android.os.Bundle;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.setting.fragment.MessageCenterNewFragment;

/** The message center on a screen of its own, with a back button; the notification opens it. */
public class MessageCenterNewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
			args.putBoolean("isShowBack", true);
			MessageCenterNewFragment fragment = new MessageCenterNewFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}

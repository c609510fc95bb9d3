package com.evvitix.autocitytime.timeflow.activity;

import android.os.Bundle;

import com.evvitix.autocitytime.BaseActivity;

/** A user's page of the larger program; here it only names the user of the extra "diminutive". */
public class TimeFlowUserActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("diminutive"));
	}
}

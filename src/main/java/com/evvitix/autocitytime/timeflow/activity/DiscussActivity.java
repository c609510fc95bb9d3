package com.evvitix.autocitytime.timeflow.activity;

import com.evvitix.autocitytime.BaseActivity;

/** A screen of the larger program; its content is not part of this one. */
public class DiscussActivity extends BaseActivity {
}

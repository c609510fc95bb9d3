package com.evvitix.autocitytime.setting.fragment;

import com.evvitix.autocitytime.BaseFragment;

/** A tab of the larger program; its content is not part of this one. */
public class UserCenterFragment extends BaseFragment {
}

package com.evvitix.autocitytime.news.fragment;

import com.evvitix.autocitytime.BaseFragment;

/** A tab of the larger program; its content is not part of this one. */
public class NewsChannelMainFragment extends BaseFragment {
}

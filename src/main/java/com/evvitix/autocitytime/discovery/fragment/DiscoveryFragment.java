package com.evvitix.autocitytime.discovery.fragment;

import com.evvitix.autocitytime.BaseFragment;

/** A tab of the larger program; its content is not part of this one. */
public class DiscoveryFragment extends BaseFragment {
}

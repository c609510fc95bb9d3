package com.evvitix.autocitytime;

/** A list tab of the larger program (argument TYPE); its content is not part of this one. */
public class CommonListFragment extends BaseFragment {
}

/*
 * Base for the app's tabs: by default an empty FrameLayout page, plus title-bar recolouring
 * through the hosting activity.
 */
package com.evvitix.autocitytime;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseFragment extends Fragment {
	/** An empty page; the fragments with content of their own replace it. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * The cast requires the host to be a BaseActivity; any other activity throws
	 * ClassCastException.
	 */
	public void changeTitleBarBG(Activity activity, View title, View bg) {
		((BaseActivity) activity).setHeaderBackGroud(title, bg);
	}
}

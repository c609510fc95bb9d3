package com.evvitix.autocitytime.dynamic.fragment;

import com.evvitix.autocitytime.BaseFragment;

/** The index tab of the larger program; it tells the main screen when its loading ends. */
public class DynamicIndexFragment extends BaseFragment {
	public interface IDynamicIndex {
		void loadStart();

		void loadEnd();
	}

	private IDynamicIndex iDynamicIndex;

	public void setIDynamicIndex(IDynamicIndex iDynamicIndex) {
		this.iDynamicIndex = iDynamicIndex;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (iDynamicIndex != null) {
			iDynamicIndex.loadStart();
			iDynamicIndex.loadEnd();
		}
	}
}

package com.evvitix.autocitytime.timeflow.fragment;

import com.evvitix.autocitytime.BaseFragment;

/** The time-flow tab of the larger program; it tells the main screen when its loading ends. */
public class TimeFlowMainNewFragment extends BaseFragment {
	public interface ITimeFlow {
		void loadEnd();
	}

	private ITimeFlow iTimeFlow;

	public void setITimeFlow(ITimeFlow iTimeFlow) {
		this.iTimeFlow = iTimeFlow;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (iTimeFlow != null) {
			iTimeFlow.loadEnd();
		}
	}
}

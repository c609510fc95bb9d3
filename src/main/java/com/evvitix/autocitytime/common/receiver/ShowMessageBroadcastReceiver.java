package com.evvitix.autocitytime.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the push service's messages and tells the screen that set the callback last. */
public class ShowMessageBroadcastReceiver extends BroadcastReceiver {
	public interface IShowMessage {
		void showMessage();
	}

	private static IShowMessage iShowMessage;

	public void setIShowMessage(IShowMessage iShowMessage) {
		ShowMessageBroadcastReceiver.iShowMessage = iShowMessage;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (iShowMessage != null) {
			iShowMessage.showMessage();
		}
	}
}

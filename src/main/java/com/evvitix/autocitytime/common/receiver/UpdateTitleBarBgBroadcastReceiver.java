/*
 * Stores the title-bar colour from a broadcast in the "titlebar" preferences, which
 * setHeaderBackGroud reads, then notifies the one callback set last.
 */
package com.evvitix.autocitytime.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stores the title-bar colour that the broadcast carries (extra "color") and tells the screen. */
public class UpdateTitleBarBgBroadcastReceiver extends BroadcastReceiver {
	public interface IUpdateTitleBarBG {
		void updateTitleBarBG();
	}

	private static IUpdateTitleBarBG iUpdateTitleBarBG;

	public static void setIUpdateData(IUpdateTitleBarBG iUpdate) {
		iUpdateTitleBarBG = iUpdate;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without the extra, getIntExtra would return 0 and overwrite a stored colour, so such
		// broadcasts change nothing.
		if (!intent.hasExtra("color")) {
			return;
		}
		// commit writes synchronously, so the colour is stored before the callback runs and reads
		// it.
		context.getSharedPreferences("titlebar", Context.MODE_PRIVATE).edit()
				.putInt("color", intent.getIntExtra("color", 0)).commit();
		if (iUpdateTitleBarBG != null) {
			iUpdateTitleBarBG.updateTitleBarBG();
		}
	}
}

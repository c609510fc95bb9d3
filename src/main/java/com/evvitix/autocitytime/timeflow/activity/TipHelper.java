/*
 * Vibrates with a pattern: a repeating pattern loops from index 1; otherwise it plays once.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class TipHelper {
	public void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, isRepeat ? 1 : -1);
	}
}

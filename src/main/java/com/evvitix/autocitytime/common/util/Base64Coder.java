package com.evvitix.autocitytime.common.util;

import android.util.Base64;

public class Base64Coder {
	/** Base64 in lines of 76 characters. */
	public static char[] encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT).toCharArray();
	}
}

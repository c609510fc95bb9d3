package com.evvitix.autocitytime.common.biaoqing;

import com.evvitix.citytest.R;

/** The emoticons: the text that stands for each in a message, and its image. */
public class BiaoQingData {
	static final String[] TEXTS = { "[微笑]", "[大笑]", "[流泪]", "[生气]", "[爱心]", "[赞]" };
	static final int[] IMAGES = { R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003,
			R.drawable.f004, R.drawable.f005 };

	public static int size() {
		return TEXTS.length;
	}
}

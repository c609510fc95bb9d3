/*
 * Replaces emoticon texts in a message with their images. One regex alternation of all emoticon
 * texts is built once in a lazily created singleton. addSmileySpans puts an ImageSpan over every
 * match, and the matched text's index in TEXTS selects the image from the parallel IMAGES array.
 */
package com.evvitix.autocitytime.common.biaoqing;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the emoticon texts of a message as their images. */
public class SmileyParser {
	private static SmileyParser instance;
	private final Context context;
	private final Pattern pattern;

	private SmileyParser(Context context) {
		this.context = context;
		StringBuilder regex = new StringBuilder();
		for (String text : BiaoQingData.TEXTS) {
			// Pattern.quote is needed because the texts contain '[' and ']', which are regex
			// metacharacters; '|' separates the alternatives.
			regex.append(regex.length() == 0 ? "" : "|").append(Pattern.quote(text));
		}
		pattern = Pattern.compile(regex.toString());
	}

	public static SmileyParser getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds no activity. Contexts passed
			// on later calls are ignored.
			instance = new SmileyParser(context.getApplicationContext());
		}
		return instance;
	}

	public String getSmileyText(int index) {
		return BiaoQingData.TEXTS[index];
	}

	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// The texts and images are parallel arrays, so the matched text's position in TEXTS is
			// also its image's position.
			int image = BiaoQingData.IMAGES[java.util.Arrays.asList(BiaoQingData.TEXTS).indexOf(matcher.group())];
			// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of an emoticon out of its image
			// span.
			builder.setSpan(new ImageSpan(context, image), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}

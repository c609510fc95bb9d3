/*
 * Serves one page of the emoticon grid as a window onto BiaoQingData. Items are the emoticon
 * texts, ids are global indexes, and views show the images.
 */
package com.evvitix.autocitytime.common.biaoqing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** One page of the emoticon panel. */
public class EmotionAdapter extends BaseAdapter {
	private final Context context;
	private final int offset;
	private final int count;

	public EmotionAdapter(Context context, int perPage, int page) {
		this.context = context;
		offset = perPage * page;
		// For example, with 6 emoticons and perPage 4: page 0 has offset 0 and count 4; page 1 has
		// offset 4 and count min(4, 2) = 2; page 2 has offset 8, where 6 - 8 = -2 is clamped to 0.
		count = Math.max(0, Math.min(perPage, BiaoQingData.size() - offset));
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return BiaoQingData.TEXTS[offset + position];
	}

	@Override
	public long getItemId(int position) {
		return offset + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		image.setImageResource(BiaoQingData.IMAGES[offset + position]);
		return image;
	}
}

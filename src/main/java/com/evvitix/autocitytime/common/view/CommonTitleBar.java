/*
 * Title bar built by inflating common_title_bar into itself and looking up the back view, title
 * and image button once. Its methods set their text, click handlers, background and visibility.
 * getHead_bg looks its view up on each call and gives the view that setHeaderBackGroud recolours.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitix.citytest.R;

/** The title bar: back button, title and one image button. */
public class CommonTitleBar extends FrameLayout {
	private final View back;
	private final TextView title;
	private final ImageButton imageButton;

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the layout's views as children of the bar, so
		// findViewById finds them below.
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
		back = findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_text);
		imageButton = (ImageButton) findViewById(R.id.title_image_button);
	}

	public void setImageButtonBG(int resId) {
		imageButton.setBackgroundResource(resId);
	}

	public void setBackButtonClick(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setImageButtonOnclick(View.OnClickListener listener) {
		imageButton.setOnClickListener(listener);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void showBackButton() {
		back.setVisibility(View.VISIBLE);
	}

	public void hideBackButton() {
		back.setVisibility(View.GONE);
	}

	public void hideImageButton() {
		imageButton.setVisibility(View.GONE);
	}

	public TextView getTitleView() {
		return title;
	}

	public View getHead_bg() {
		return findViewById(R.id.title_head_bg);
	}
}

package com.evvitix.autocitytime;

import android.os.Bundle;
import android.widget.ImageView;

/** Shows the image of the extra "images" at the extra "index". */
public class ShowNewImagesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		setContentView(image);
		getImageLoader().displayImage(getIntent().getStringArrayListExtra("images")
				.get(getIntent().getIntExtra("index", 0)), image);
	}
}

package com.evvitix.autocitytime;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.evvitix.citytest.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
	@Test
	public void launchesInTheDefaultLayout() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertEquals("消息", ((TextView) main.findViewById(R.id.txt_brand)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.view_index_load).getVisibility());
	}
}

package com.evvitix.autocitytime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitix.autocitytime.common.model.TalkHistoryModel;
import com.evvitix.autocitytime.common.service.SixinService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.timeflow.activity.SixinActivity;
import com.evvitix.citytest.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import server.AppServer;

public class SixinActivityTest extends AppTest {
	int partner, me;

	/** The chat with "ann" opened from her row of the chat history, after the given messages to and fro. */
	SixinActivity openChat(int messages) throws Exception {
		partner = login("ann", "pw").getuId();
		me = login("ben", "pw").getuId();
		for (int i = 0; i < messages; i++) {
			SixinService.sendChat(i % 2 == 0 ? partner : me, i % 2 == 0 ? me : partner, "m" + i);
		}
		MainActivity main = launch();
		main.messageCenterNewFragment.ch.onListItemClick(null, null, 0, 0);
		SixinActivity chat = Robolectric.buildActivity(SixinActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		return chat;
	}

	static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.lv_sixin);
	}

	static TalkHistoryModel talk(Activity chat, int position) {
		return (TalkHistoryModel) list(chat).getAdapter().getItem(position);
	}

	static TalkHistoryModel last(Activity chat) {
		return talk(chat, list(chat).getAdapter().getCount() - 1);
	}

	static void send(Activity chat, CharSequence text) {
		((EditText) chat.findViewById(R.id.edt_talk)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** Brings the server back with ann and ben, taps the failed row's mark and chooses 重发. */
	void resend(Activity chat) throws Exception {
		server = new AppServer(18090, 2, "");
		server.start();
		login("ann", "pw");
		login("ben", "pw");
		ListView list = list(chat);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.sixin_status).performClick();
		assertEquals("重发", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertEquals(1, last(chat).getStatus());
	}

	/** Sends a 1600x1200 JPEG turned by EXIF, picked from the album or taken by the camera. */
	static void pickPhoto(SixinActivity chat, boolean camera) throws Exception {
		File photo = new File(chat.getCacheDir(), camera + ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		if (camera) {
			// Robolectric has no media provider for the camera intent's file address: its answer comes in directly.
			chat.getSharedPreferences("photoUri", Context.MODE_PRIVATE).edit().putString("photoUri", photo.getPath()).commit();
			chat.onActivityResult(10, Activity.RESULT_OK, null);
			return;
		}
		chat.findViewById(R.id.btn_paizhao).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnPhotoAlbumChild).performClick();
		Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void historyLoadsNewestPageThenOlderAbove() throws Exception {
		SixinActivity chat = openChat(15);
		assertEquals(10, list(chat).getAdapter().getCount());
		assertEquals("m5", talk(chat, 0).getContent());
		assertEquals("m14", last(chat).getContent());
		assertTrue(talk(chat, 0).isIs_mine());
		assertFalse(last(chat).isIs_mine());
		chat.onRefresh();
		settle();
		assertEquals(15, list(chat).getAdapter().getCount());
		assertEquals("m0", talk(chat, 0).getContent());
	}

	@Test
	public void sendsTextAndResendsWhatFailed() throws Exception {
		SixinActivity chat = openChat(1);
		assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
		send(chat, "hello");
		assertEquals(2, last(chat).getStatus());
		assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
		settle();
		assertEquals(1, last(chat).getStatus());

		server.stop();
		send(chat, "again");
		settle();
		assertEquals(0, last(chat).getStatus());
		resend(chat);
		assertEquals("again", SixinService.getChatHistory(me, partner, "0", "0", 1, 10, "").get(0).getContent());
	}

	@Test
	public void sendsPhotosAndOpensThemByAddress() throws Exception {
		SixinActivity chat = openChat(1);
		pickPhoto(chat, false);
		Bitmap sent = (Bitmap) last(chat).getContent();
		assertEquals(600, sent.getWidth());
		assertEquals(800, sent.getHeight());
		settle();
		assertEquals(1, last(chat).getStatus());
		File text = new File(chat.getCacheDir(), "text.jpg");
		new FileOutputStream(text).close();
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		chat.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertEquals(2, list(chat).getAdapter().getCount());

		server.stop();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pickPhoto(chat, true);
		settle();
		assertEquals(0, last(chat).getStatus());
		resend(chat);

		SixinActivity again = Robolectric.buildActivity(SixinActivity.class, chat.getIntent()).setup().get();
		settle();
		ListView list = list(again);
		list.getAdapter().getView(0, null, list).findViewById(R.id.sixin_image).performClick();
		Intent show = shadowOf(again).getNextStartedActivity();
		assertEquals(ShowNewImagesActivity.class.getName(), show.getComponent().getClassName());
		String address = show.getStringArrayListExtra("images").get(0);
		InputStream image = new URL(address).openStream();
		assertEquals(0xff, image.read());
		assertEquals(0xd8, image.read());
		image.close();
	}

	@Test
	public void emoticonsShowAsImages() throws Exception {
		SixinActivity chat = openChat(1);
		chat.findViewById(R.id.btn_biaoqing).performClick();
		settle();
		assertEquals(0, chat.findViewById(R.id.layout_emotions).getVisibility());
		assertEquals(R.drawable.sixin_jianpan_n, shadowOf(chat.findViewById(R.id.btn_biaoqing).getBackground()).getCreatedFromResId());
		assertEquals(1, ((ViewGroup) chat.findViewById(R.id.viewGroup)).getChildCount());
		GridView grid = (GridView) ((ViewPager) chat.findViewById(R.id.guidePages)).getChildAt(0);
		grid.performItemClick(null, 1, 1);
		EditText field = (EditText) chat.findViewById(R.id.edt_talk);
		assertEquals("[大笑]", field.getText().toString());
		assertEquals(1, field.getText().getSpans(0, 4, ImageSpan.class).length);
		chat.findViewById(R.id.btn_send).performClick();
		ListView list = list(chat);
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.sixin_content);
		assertEquals(1, ((Spanned) row.getText()).getSpans(0, 4, ImageSpan.class).length);
	}

	@Test
	public void incomingMessagesAvatarAndBack() throws Exception {
		SixinActivity chat = openChat(1);
		Context app = RuntimeEnvironment.getApplication();
		String json = "{\"from\":%d,\"to\":" + me + ",\"content\":\"hey\",\"avatar\":\"\",\"msg_type\":1}";
		app.sendBroadcast(new Intent("com.evvitix.sixin").putExtra("extra", String.format(json, 99)));
		settle();
		assertEquals("其他用户来了消息", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent("com.evvitix.sixin"));
		settle();
		app.sendBroadcast(new Intent("com.evvitix.sixin").putExtra("extra", String.format(json, partner)));
		settle();
		assertEquals("hey", last(chat).getContent());
		assertFalse(last(chat).isIs_mine());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		ListView list = list(chat);
		list.getAdapter().getView(0, null, list).findViewById(R.id.sixin_avatar).performClick();
		assertEquals("ann", shadowOf(chat).getNextStartedActivity().getStringExtra("diminutive"));

		ConstData.IS_APP_RUNNING = false;
		chat = Robolectric.buildActivity(SixinActivity.class, chat.getIntent().putExtra("isJpush", true)).setup().get();
		chat.onBackPressed();
		assertTrue(chat.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}
}

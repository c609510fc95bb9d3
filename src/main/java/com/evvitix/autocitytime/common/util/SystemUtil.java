/*
 * Assorted static helpers: the login check, a double-press exit guard, toasts and logs, the device
 * id, dp conversion, soft keyboard control, the media scanner, and photo preparation. For photos,
 * readPictureDegree gives the EXIF rotation, fitSizeImg decodes at most about 800 pixels on the
 * long side, Bitmap2Bytes compresses toward a size limit, and getIntentDataFilePath turns a picked
 * URI into a path.
 */
package com.evvitix.autocitytime.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.UserAccount;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SystemUtil {
	private static Activity exitActivity;
	private static long exitTime;

	public static boolean isUserLogin() {
		UserAccount account = BaseApplication.getInstance().getUserAccount();
		// True only with an account whose uid is above 0; a null account, or the uid 0 that
		// readUserInfo defaults to, counts as logged out.
		return account != null && account.getuId() > 0;
	}

	/** The first press shows msg; a second press within window milliseconds finishes the activity. */
	public static void DoubleClickExit_4_0(Activity activity, long now, int window, String msg) {
		// For example, with a window of 2000: a press at 1000 shows msg, a press at 2500 finishes
		// the activity, and a press at 3500 would show msg again and restart the timer. A press on
		// a different activity always restarts it.
		if (activity == exitActivity && now - exitTime <= window) {
			activity.finish();
		} else {
			exitActivity = activity;
			exitTime = now;
			showToast(activity, msg);
		}
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** The device's id, readable without the phone permission. */
	public static String getIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
		// 1.5 gives 15.5, which becomes 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideIme(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public static void toggleIme(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void galleryAddPic(Context context, String path) {
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.setData(Uri.fromFile(new File(path)));
		// Tells the media scanner about the file so it appears in the gallery.
		context.sendBroadcast(scan);
	}

	/** The rotation, in degrees, that the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Decodes the image shrunk by powers of two until its longer side is at most 800 pixels. */
	public static Bitmap fitSizeImg(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// For example, with a 3000×2000 photo: 3000/1 and 3000/2 both exceed 800, while 3000/4 =
		// 750 does not, so the photo is decoded at about 750×500. An unreadable file leaves the
		// size at -1 and skips the loop.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** JPEG bytes of the bitmap, the quality lowered until they fit in maxKb kilobytes. */
	public static byte[] Bitmap2Bytes(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Integer division means 100.9 KB counts as 100. For example, with maxKb 100 and 250 KB at
		// quality 100, it retries at 90, 80 and so on until it fits, and stops at 10 even if still
		// larger.
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/** The file path behind a picked image. */
	public static String getIntentDataFilePath(Activity activity, Uri uri) {
		// File URIs carry the path directly; content URIs are looked up through the DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and finally closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

/*
 * Checks the server for a newer build. doInBackground posts to "version" and turns any failure
 * into null, which makes onPostExecute stop quietly. The answer's version is compared with the
 * app's own versionCode: a larger one opens a dialog whose download button views the answer's url.
 * Otherwise a toast is shown only when showLatest is set.
 */
package com.evvitix.autocitytime.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.evvitix.autocitytime.common.service.HttpUtil;

import org.json.JSONObject;

/** Asks the server for the latest version and offers its download when it is newer than the app. */
public class CommonSetviceUpdateTask extends AsyncTask<Void, Void, JSONObject> {
	private final Context context;
	private final boolean showLatest;

	public CommonSetviceUpdateTask(Context context, boolean showLatest) {
		this.context = context;
		this.showLatest = showLatest;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return HttpUtil.post("version");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (result == null) {
			return;
		}
		int current;
		try {
			// If the app's own package info can't be read, there is nothing to compare with, so no
			// dialog or toast is shown.
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return;
		}
		final String url = result.optString("url");
		// A missing version reads as 0, which is never greater, so it falls through to the
		// "latest" branch.
		if (result.optInt("version") > current) {
			new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(url)
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (showLatest) {
			SystemUtil.showToast(context, "已是最新版本");
		}
	}
}

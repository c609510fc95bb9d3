/*
 * Base screen for the app's activities. It passes user-info reads to the application and hands out
 * the shared image loader, and it sets up a Baidu location client for GPS fixes in bd09ll
 * coordinates every 5 seconds. It shows the server's points message in a dialog and recolours a
 * header from the colour that UpdateTitleBarBgBroadcastReceiver stores under "titlebar". Creating
 * an AutoInitData fills ConstData's app id and server root from resources; HttpUtil builds its
 * URLs from that root.
 */
package com.evvitix.autocitytime;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.citytest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends FragmentActivity {
	/**
	 * Null until findTitleBar is called with the id of a CommonTitleBar in the current layout.
	 */
	public CommonTitleBar titleBar;

	public void readUserInfo() {
		BaseApplication.getInstance().readUserInfo();
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public void setLocationOption(LocationClient client) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		client.setLocOption(option);
	}

	/** Shows the server's answer to the first-login points request. */
	public void showJiFenDialog(ErrorInfo err) {
		// A dialog can't be attached to an activity that is already finishing, so the message is
		// dropped in that case.
		if (err != null && err.getMessage() != null && !isFinishing()) {
			new AlertDialog.Builder(this).setTitle("积分").setMessage(err.getMessage())
					.setPositiveButton("确定", null).show();
		}
	}

	/** Applies the title-bar colour that the last update broadcast stored. */
	public void setHeaderBackGroud(View title, View bg) {
		// 0 is the default when nothing is stored, so a stored colour of 0 is also treated as "no
		// colour" and the background is left as it is.
		int color = getSharedPreferences("titlebar", MODE_PRIVATE).getInt("color", 0);
		if (color != 0 && bg != null) {
			bg.setBackgroundColor(color);
		}
	}

	public void findTitleBar(int id) {
		titleBar = (CommonTitleBar) findViewById(id);
	}

	/** Fills the app id and the server root that are still missing from the resource settings. */
	public class AutoInitData {
		public AutoInitData() {
			// 0 and an empty or null root mean "not set yet", so values already assigned elsewhere
			// are kept. Being an inner class gives it the activity's resources.
			if (ConstData.APP_ID == 0) {
				ConstData.APP_ID = getResources().getInteger(R.integer.app_id);
			}
			if (ConstData.WEBSERVECE_ROOT == null || ConstData.WEBSERVECE_ROOT.equals("")) {
				ConstData.WEBSERVECE_ROOT = getString(R.string.webservice_root);
			}
		}
	}
}

/*
 * Process-wide singleton that holds the logged-in account and the last location fix. onCreate
 * publishes the instance, initialises the image loader, creates the location client and loads the
 * saved login. Each fix from the client replaces mapModel.
 */
package com.evvitix.autocitytime;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	public LocationClient mLocationClient;
	private UserAccount userAccount;
	private MapModel mapModel;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code run from the later steps can reach the instance. getInstance returns
		// null before onCreate runs.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		// Each fix builds a new MapModel rather than changing the old one, so a reader holding the
		// previous model keeps a consistent latitude/longitude pair.
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				MapModel model = new MapModel();
				model.setLatitude(location.getLatitude());
				model.setLongitude(location.getLongitude());
				setMapModel(model);
			}
		});
		readUserInfo();
	}

	/** Reads the saved login into the application; an empty account when none is saved. */
	public void readUserInfo() {
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		UserAccount account = new UserAccount();
		account.setuId(sp.getInt("uid", 0));
		account.setUserName(sp.getString("name", ""));
		account.setPassword(sp.getString("password", ""));
		account.setAvatar(sp.getString("avatar", ""));
		// The preferences hold no isfirst flag or unread messages. When the saved uid matches the
		// current account, these are carried over so a reread after login keeps what login
		// returned. A different uid starts with false and null.
		if (userAccount != null && userAccount.getuId() == account.getuId()) {
			account.setIsfirst(userAccount.isIsfirst());
			account.setUserMessage(userAccount.getUserMessage());
		}
		userAccount = account;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	public MapModel getMapModel() {
		return mapModel;
	}

	public void setMapModel(MapModel mapModel) {
		this.mapModel = mapModel;
	}
}

/*
 * Runs the app's main screen: a five-page view pager driven by a bottom tab bar, where each tab
 * click switches the page, re-tints the icons and labels, and records the chosen tab in index. On
 * creation it fills in missing global configuration, starts the shared location client, registers
 * receivers for chat new-message and ack broadcasts, and builds one of two fragment sets depending
 * on ConstData.isZongCityTime. The index field is shared with the message receiver, which uses it
 * to choose between showing the red dot plus a system notification and only alerting and
 * refreshing the open message list. Each resume re-sets the push alias and handles the first-login
 * points call, and each fragment resume retries the chat login while ConstData.IS_LOGIN is false.
 */
package com.evvitix.autocitytime;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;
import com.evvitix.autocitytime.common.adapter.FragmentViewPagerAdapter;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.receiver.ShowMessageBroadcastReceiver;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.CommonSetviceUpdateTask;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CustomViewPager;
import com.evvitix.autocitytime.discovery.fragment.DiscoveryFragment;
import com.evvitix.autocitytime.dynamic.fragment.DynamicIndexFragment;
import com.evvitix.autocitytime.news.fragment.NewsChannelMainFragment;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.autocitytime.setting.activity.MessageCenterNewActivity;
import com.evvitix.autocitytime.setting.fragment.MessageCenterNewFragment;
import com.evvitix.autocitytime.setting.fragment.UserCenterFragment;
import com.evvitix.autocitytime.timeflow.fragment.TimeFlowMainNewFragment;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = "MainActivity";
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private CustomViewPager customViewPager;
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	/**
	 * Tab last chosen by the user (0 to 4), read by the receivers to tell whether the message tab
	 * is showing. It starts at 2 and changes only in onClick, so in the non-isZongCityTime layout
	 * it stays 2 while page 0 is shown until a tab is tapped.
	 */
	private int index=2;
	private LinearLayout llIndex,llTimeFlow,llNews;
	private RelativeLayout llBrand,rlMore;
	private ImageView red;
	/**
	 * Slot i of imageButtons and txtHints belongs to tab i, which is also pager page i in the
	 * fragments list.
	 */
	private ImageView []imageButtons = new ImageView[5];
	private TextView []txtHints = new TextView[5];
	private NewMessageBroadcastReceiver msgReceiver;
	private Vibrator mVibrator;
	KeyguardManager mKeyguardManager;
	/**
	 * Created up front so the new-message receiver can refresh its ch list. It is only placed in
	 * the pager in the isZongCityTime layout.
	 */
	MessageCenterNewFragment messageCenterNewFragment = new MessageCenterNewFragment();
	/**
	 * Holds the last position passed to changeState.
	 */
	private int currentIndex = -1;
	private ImageView ivMsgNotify;
	public NotificationManager mNotificationManager;
	DynamicIndexFragment dynamicIndexFragment;
	TimeFlowMainNewFragment timeFlowMainNewFragment;
	ErrorInfo err;
	private UserAccount user;
	ShowMessageBroadcastReceiver showMessageBroadcastReceiver;
	private View loadingLayout;
	private LocationClient mLocClient;
	/**
	 * Registered in onCreate and removed in onDestroy, so it is attached exactly as long as the
	 * activity lives.
	 */
	private ConnectionListener connectionListener = new MyConnectionListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		EMChatManager.getInstance().addConnectionListener(
				connectionListener);
		MobclickAgent.updateOnlineConfig(this);
		//替换城市ID
		Bundle bundle = getIntent().getExtras();
		// An id in the launching intent overwrites the global one before the check below, so a
		// passed id counts as already set.
		if(bundle!=null && bundle.containsKey("cityAppId")){
			ConstData.APP_ID = bundle.getInt("cityAppId");

		}
		// If the app id is still 0 or the service root is null or empty, AutoInitData is
		// constructed to fill them in; onResume repeats this same check.
		if(ConstData.APP_ID==0||ConstData.WEBSERVECE_ROOT==null||ConstData.WEBSERVECE_ROOT.equals("")){
			new AutoInitData();
		}

		//init 
		if(FileUtil.PATH_ROOT==null){
			// The file root becomes the parent folder of the files directory, keeping the trailing
			// slash: "/data/data/pkg/files" gives "/data/data/pkg/".
			String path = getApplicationContext().getFilesDir().getAbsolutePath();  
			new FileUtil(path.substring(0,path.lastIndexOf("/")+1));
		}
		mVibrator =(Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Both chat filters use priority 3, and both receivers call abortBroadcast, so receivers
		// with lower priority on these ordered broadcasts do not get them.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		//开启百度定位获取数据
		mLocClient = BaseApplication.getInstance().mLocationClient;
		
		// The location client is only configured and started when it exists and is not already
		// running; otherwise the state is just logged.
		if (mLocClient != null && !mLocClient.isStarted()) {
			setLocationOption(mLocClient);
			mLocClient.start();
		}else{
			Log.e(TAG, "定位服务Client is null or on start ！！");
		}

		loadingLayout = findViewById(R.id.view_index_load);
		// The loading overlay stays up until a fragment calls loadEnd through the callbacks set in
		// addFragment.
		loadingLayout.setVisibility(View.VISIBLE);

		customViewPager=(CustomViewPager) findViewById(R.id.vp_main);
		llIndex=(LinearLayout) findViewById(R.id.main_index);
		llBrand=(RelativeLayout) findViewById(R.id.main_brand);
		llTimeFlow=(LinearLayout) findViewById(R.id.main_timeflow);
		llNews=(LinearLayout) findViewById(R.id.main_news);
		rlMore=(RelativeLayout)findViewById(R.id.main_more);
		red=(ImageView) findViewById(R.id.little_red);
		imageButtons[0]=(ImageView) findViewById(R.id.ib_index);
		imageButtons[1]=(ImageView) findViewById(R.id.ib_brand);
		imageButtons[2]=(ImageView) findViewById(R.id.ib_timeflow);
		imageButtons[3]=(ImageView) findViewById(R.id.ib_news);
		imageButtons[4]=(ImageView) findViewById(R.id.ib_more);
		txtHints[0]=(TextView) findViewById(R.id.txt_index);
		txtHints[1]=(TextView) findViewById(R.id.txt_brand);
		txtHints[2]=(TextView) findViewById(R.id.txt_timeflow);
		txtHints[3]=(TextView) findViewById(R.id.txt_news);
		txtHints[4]=(TextView) findViewById(R.id.txt_more);
		if (ConstData.isZongCityTime) {
			txtHints[0].setText("城市");
			txtHints[1].setText("消息");
			txtHints[3].setText("发现");
			imageButtons[1].setImageResource(R.drawable.icon_6_n);
			imageButtons[3].setImageResource(R.drawable.icon_7_n);
		}
		ivMsgNotify = (ImageView) findViewById(R.id.red_center);

		// The icons are disabled; taps are handled by the enclosing tab layouts whose listeners
		// are set next.
		for(int i=0;i<imageButtons.length;i++){
			imageButtons[i].setEnabled(false);
		}
		//初始化 监听点击处理
		llIndex.setOnClickListener(this);
		llBrand.setOnClickListener(this);
		llTimeFlow.setOnClickListener(this);
		llNews.setOnClickListener(this);
		rlMore.setOnClickListener(this);
		//初始化视图 控件
		addFragment();
		//适配器 
		fragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), customViewPager,  fragments);
		// The adapter is built after addFragment, so the list is complete and its order fixes
		// which page each tab index opens.
		customViewPager.setAdapter(fragmentPagerAdapter);
		customViewPager.setCurrentItem(0,false);
		//检查版本更新	    
		new CommonSetviceUpdateTask(this, false).execute();
		// The first page and tab 0 are highlighted here; in the isZongCityTime layout this is
		// replaced by page 2 at the end of onCreate.
		changeState(0);

		if(SystemUtil.isUserLogin()){
			int uid = BaseApplication.getInstance().getUserAccount().getuId();
			// The push alias is "user_" plus the user id, e.g. id 42 gives "user_42", with no
			// tags.
			JPushInterface.setAliasAndTags(this, "user_"+uid, null);
		}
		ConstData.IS_APP_RUNNING = true;

		showMessageBroadcastReceiver = new ShowMessageBroadcastReceiver();
		showMessageBroadcastReceiver.setIShowMessage(new ShowMessageBroadcastReceiver.IShowMessage() {
			@Override
			public void showMessage() {

				// Shows the red dot unless the user last chose tab 1.
				if (index != 1) {
					red.setVisibility(View.VISIBLE);
				}
			}
		});

		new ShowMessageBroadcastReceiver().setIShowMessage(new ShowMessageBroadcastReceiver.IShowMessage() {
			@Override
			public void showMessage() {
				if (index == 4) {
					if (red.getVisibility() == View.VISIBLE) {
						red.setVisibility(View.GONE);
					}
				} else {
					red.setVisibility(View.VISIBLE);
				}
			}
		});

		if(ConstData.isZongCityTime){
			// In this layout page 2 holds timeFlowMainNewFragment, which matches the starting
			// value of index.
			customViewPager.setCurrentItem(2,false);
			changeState(2);
		}
	}
	//其中两个有改变时，设置选中存图  + 设置未选中 图 
	private void changeState(int position){
		// Gives every other icon its normal drawable and the icon at position its selected
		// drawable, then colors the label at position white and the rest huifu_color; tabs 1 and 3
		// use the 6 and 7 drawables when isZongCityTime is set. For changeState(3) in that layout,
		// icons 0, 1, 2 and 4 get icon_1_n, icon_6_n, icon_3_n and icon_5_n, icon 3 gets
		// icon_7_xuanzhong and only txtHints[3] turns white. A position of -1 resets every icon
		// and greys every label.
		currentIndex = position;
		if (imageButtons != null && imageButtons.length > 0 && imageButtons.length >= position) {
			for(int i=0;i<imageButtons.length;i++){
				if(i!=position) {
					switch (i) {
					case 0:
						imageButtons[0].setImageResource(R.drawable.icon_1_n);
						break;
					case 1:
						if(ConstData.isZongCityTime){
							imageButtons[1].setImageResource(R.drawable.icon_6_n);
						}else{
							imageButtons[1].setImageResource(R.drawable.icon_2_n);
						}
						break;
					case 2:
						imageButtons[2].setImageResource(R.drawable.icon_3_n);				
						break;
					case 3:
						if(ConstData.isZongCityTime){
							imageButtons[3].setImageResource(R.drawable.icon_7_n);
						}else{
							imageButtons[3].setImageResource(R.drawable.icon_4_n);
						}
						break;
					case 4:
						imageButtons[4].setImageResource(R.drawable.icon_5_n);
						break;

					default:
						break;
					}
				}
			}
			switch (position) {
			case 0:
				imageButtons[0].setImageResource(R.drawable.icon_1_xuanzhong);
				break;
			case 1:
				if(ConstData.isZongCityTime){
					imageButtons[1].setImageResource(R.drawable.icon_6_xuanzhong);
				}else{
					imageButtons[1].setImageResource(R.drawable.icon_2_xuanzhong);
				}
				break;
			case 2:
				imageButtons[2].setImageResource(R.drawable.icon_3_xuanzhong);			
				break;
			case 3:
				if(ConstData.isZongCityTime){
					imageButtons[3].setImageResource(R.drawable.icon_7_xuanzhong);
				}else{
					imageButtons[3].setImageResource(R.drawable.icon_4_xuanzhong);
				}
				break;
			case 4:
				imageButtons[4].setImageResource(R.drawable.icon_5_xuanzhong);
				break;

			default:
				break;
			}
		}

		if (txtHints != null && txtHints.length > 0 && txtHints.length >= position) {
			for (int i=0;i<txtHints.length;i++) {
				if (i == position) {
					txtHints[i].setTextColor(getResources().getColor(R.color.white));
				} else {
					txtHints[i].setTextColor(getResources().getColor(R.color.huifu_color));
				}
			}
		}

	}

	/**
	 * 初始化视图 
	 */
	private void addFragment() {
		dynamicIndexFragment = new DynamicIndexFragment();
		// loadStart shows the shared overlay and loadEnd hides it; the visibility checks make
		// repeated calls harmless.
		dynamicIndexFragment.setIDynamicIndex(new DynamicIndexFragment.IDynamicIndex() {
			@Override
			public void loadStart() {
				if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void loadEnd() {
				if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}
			}
		});
		if (ConstData.isZongCityTime){
			timeFlowMainNewFragment = new TimeFlowMainNewFragment();
			timeFlowMainNewFragment.setITimeFlow(new TimeFlowMainNewFragment.ITimeFlow() {
				@Override
				public void loadEnd() {
					if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
						loadingLayout.setVisibility(View.GONE);
					}
				}
			});
			// List order is pager order: here page 1 is the message center fragment that the
			// new-message receiver refreshes.
			fragments.add(dynamicIndexFragment);
			fragments.add(messageCenterNewFragment);
			fragments.add(timeFlowMainNewFragment);
			fragments.add(new DiscoveryFragment());
			fragments.add(new UserCenterFragment());
		}else{
			// In the other layout page 1 is a CommonListFragment given the argument TYPE 3, and
			// the message center fragment is not shown in the pager.
			fragments.add(dynamicIndexFragment);
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 3);
			CommonListFragment commonListFragment = new CommonListFragment();
			commonListFragment.setArguments(bundle);
			fragments.add(commonListFragment);
			fragments.add(new TimeFlowMainNewFragment());
			fragments.add(new NewsChannelMainFragment());
			fragments.add(new UserCenterFragment());
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the double-press exit check with a 2000 ms window. Other keys get
		// default handling.
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			SystemUtil.DoubleClickExit_4_0(this, System.currentTimeMillis(), 2000, "再按一次退出程序");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		unregisterReceiver(ackMessageReceiver);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Each tab case jumps to its page without animation, records index and re-tints the bar
		// through changeState.
		switch (v.getId()) {
		case R.id.main_index:     			//首页
			customViewPager.setCurrentItem(0,false);
			index = 0;
			changeState(0);
			break;
		case R.id.main_brand:     			//城记本  or 消息  或 消息中心
			index=1;
			customViewPager.setCurrentItem(1,false);
			// Opening tab 1 clears the new-message red dot.
			red.setVisibility(View.GONE);
			changeState(1);
			break;
		case R.id.main_timeflow:      		//时光	    or 时间轴
			index=2;
			customViewPager.setCurrentItem(2,false);
			changeState(2);
			break;
		case R.id.main_news:				//新鲜事	or 发现
			index=3;
			customViewPager.setCurrentItem(3,false);
			changeState(3);
			break;
		case R.id.main_more://我的
			// A user who is not logged in is sent to the login screen with isMainComing set; index
			// becomes 4 but the page and icons stay as they were, and the return skips the cache
			// clearing below.
			if(!SystemUtil.isUserLogin()){
				Intent intent = new Intent(this,AuthLoginActivity.class);
				intent.putExtra("isMainComing", true);
				index=4;
				startActivity(intent);
				
				return;
			}
			customViewPager.setCurrentItem(4,false);
			changeState(4);
			if(ivMsgNotify.getVisibility()==View.VISIBLE){
				ivMsgNotify.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// The image loader's memory cache is cleared after every tab switch that reaches this
		// point.
		getImageLoader().clearMemoryCache();
	}

	protected void onResume() {
		// Same missing-configuration check as in onCreate, run again on every resume.
		if(ConstData.APP_ID==0||ConstData.WEBSERVECE_ROOT==null||ConstData.WEBSERVECE_ROOT.equals("")){
			new AutoInitData();
		}
		if(SystemUtil.isUserLogin()){
			int uid = BaseApplication.getInstance().getUserAccount().getuId();
			JPushInterface.setAliasAndTags(this, "user_"+uid, null);
		}
		//判断是否是第一次登陆，第一次登陆，赠送积分
		user = BaseApplication.getInstance().getUserAccount();
		// Only a user with a positive id still flagged as first login triggers the points call.
		if(user != null && user.getuId() >0 && user.isIsfirst()){
			new AsyncTask<Void, Void, ErrorInfo>(){

				@Override
				protected ErrorInfo doInBackground(Void... params) {
					return UserService.v4_Login_jifen(user.getuId());
				}

				@Override
				protected void onPostExecute(ErrorInfo result) {
					// The flag is cleared once the call returns, so later resumes skip it; the
					// result is shown whether or not the call succeeded.
					user.setIsfirst(false);
					showJiFenDialog(result);
				}

			}.execute();
		}
		super.onResume();
	}

	void loginChat(){
		// Logs into chat with the user id as a string and the stored password; success sets
		// ConstData.IS_LOGIN, which stops onResumeFragments from trying again.
		if(BaseApplication.getInstance().getUserAccount()!= null && BaseApplication.getInstance().getUserAccount().getuId()>0 ){
			EMChatManager.getInstance().login(
					BaseApplication.getInstance().getUserAccount().getuId()+"",
					BaseApplication.getInstance().getUserAccount().getPassword(),
					new EMCallBack() {

						@Override
						public void onSuccess() {
							SystemUtil.log(TAG, "登陆聊天服务器成功");
							ConstData.IS_LOGIN=true;
						}

						@Override
						public void onProgress(int progress, String status) {
							SystemUtil.log(TAG, "登陆聊天服务器中");
						}

						@Override
						public void onError(int code, String message) {
							SystemUtil.log(TAG, "登陆聊天服务器失败");
							// On failure the user info is read again, and a non-zero id with an
							// empty password sends the user to the login screen.
							readUserInfo();
							if(BaseApplication.getInstance()!=null&&BaseApplication.getInstance().getUserAccount().getuId()!=0) {
								SystemUtil.log(TAG, "账号"+BaseApplication.getInstance().getUserAccount().getuId());
								if(BaseApplication.getInstance().getUserAccount().getPassword().equals("")) {
									Intent intent = new Intent(MainActivity.this, AuthLoginActivity.class);
									intent.putExtra("isMainComing", true);
									startActivity(intent);
								}
							}
						}
					});
		}
	}

	protected void onResumeFragments() {
		super.onResumeFragments();
		// Every fragment resume retries the chat login until a success has set IS_LOGIN.
		if(!ConstData.IS_LOGIN){
			loginChat();
		}	
	}

	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnected() {
			
		}

		@Override
		public void onDisConnected(String errorString) {
			if (errorString != null && errorString.contains("conflict")) {
			}
		}

		@Override
		public void onConnecting(String progress) {
			
		}

		@Override
		public void onReConnected() {
			
		}

		@Override
		public void onReConnecting() {
			
		}

	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts without a msgid, or whose message the chat manager cannot find, are
			// ignored; every other one ends in abortBroadcast.
			String msgId = intent.getStringExtra("msgid");
			if (msgId == null) {
				return;
			}
			EMMessage e = EMChatManager.getInstance().getMessage(msgId);
			if (e == null) {
				return;
			}
			// 小红点 提示 在消息中心 下方 按钮处
			
			if (index == 1) {
				red.setVisibility(View.GONE);
			} else {
				red.setVisibility(View.VISIBLE);
			}

			String contentString = "收到了一条消息";

			// When tab 1 is not the last chosen tab, a system notification is posted with
			// auto-cancel, default sound, vibration and lights, and a blue LED one second on and
			// one second off; tapping it opens MessageCenterNewActivity.
			if (index != 1) {
				Notification notification = new Notification(
						R.drawable.logo, contentString, System
						.currentTimeMillis());

				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.ledARGB = Color.BLUE;
				notification.ledOnMS = 1000;
				notification.ledOffMS = 1000;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				Intent mintent = new Intent(context,
						MessageCenterNewActivity.class);

				PendingIntent pt = PendingIntent.getActivity(context, 0,
						mintent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, contentString, null,
						pt);

				// The fixed id 13 makes each new notification replace the previous one, so the
				// user sees at most one of these.
				mNotificationManager.notify(13, notification);

				if (messageCenterNewFragment.ch != null) {
					messageCenterNewFragment.ch.refresh();
				}
			} else {
				// On the message tab no notification is posted: the default notification ringtone
				// plays only while the keyguard is up, then the phone vibrates and the list
				// refreshes.
				if (messageCenterNewFragment != null) {

					// 锁屏时声音提示
					if (mKeyguardManager.inKeyguardRestrictedInputMode()) {

						Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
						r.play();
					}
					// Vibrator pattern with -1 for no repeat: wait 100 ms, vibrate 10 ms, pause
					// 100 ms, vibrate 1000 ms.
					mVibrator.vibrate(new long[]{100, 10, 100, 1000}, -1);
					if (messageCenterNewFragment.ch != null) messageCenterNewFragment.ch.refresh();

				}

			}

			// 中止广播
			abortBroadcast();

		}
	}

	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The ack broadcast names the sender and the message id; the message is looked up in
			// that sender's conversation.
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已确认
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {
					// The message is marked acknowledged only when both the conversation and the
					// message are found.
					msg.isAcked = true;
				}

			}
			// Stops the ordered ack broadcast here as well, like the new-message receiver.
			abortBroadcast();
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22919:
				break;
			default:
				break;
			}
		};
	};
}

/*
 * Runs a chat with one other user, who is identified by the intent's user_id and user_name.
 * getData loads pages of history through SixinService on background tasks and inserts each page at
 * the front of mListMessages, which SixinAdapter renders. Outgoing text and images are added to
 * the same list with status 2 and a random UUID, sent on AsyncTasks, and then marked 1 or 0 from
 * the returned ErrorInfo. The sixin receiver appends incoming JSON broadcasts from the current
 * peer. onCreate must call findview before the adapter setup and init, and init must run before
 * initEmotions, which uses pageViews, guidAdapter and mParser.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.MainActivity;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.common.biaoqing.BiaoQingData;
import com.evvitix.autocitytime.common.biaoqing.EmotionAdapter;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.TalkHistoryModel;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.service.SixinService;
import com.evvitix.autocitytime.common.util.Base64Coder;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.timeflow.adapter.SixinAdapter;
import com.evvitix.citytest.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天界面
 */
public class SixinActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private ListView sixinListview;
	private BroadcastReceiver sixinReceiver;
	private SixinAdapter madapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_listview);
		// Each time this screen is created it resets the shared ConstData message count to zero
		// and empties USER_COUNT.
		ConstData.USER_MESSAGE_COUNT = 0;
		ConstData.USER_COUNT.clear();
		// Every later step uses the views looked up here, so this call has to come first.
		findview();
	
		// Later code reads BaseApplication.getInstance().getUserAccount() directly, so the account
		// has to be present before getData and the send paths run.
		if (BaseApplication.getInstance().getUserAccount() == null) {
			readUserInfo();
		}
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
				if (bundle.containsKey("isJpush")) {
					// isJpush stays false unless the extras carry it, and it decides whether
					// leaving the screen starts MainActivity.
					isJpush = bundle.getBoolean("isJpush");
				}	
		}
		
		mContext = this;
		// This userAccount is the peer, not the logged-in user. Its uId becomes the "to" of every
		// outgoing message and the filter for incoming ones.
		userAccount = new UserAccount();
		sixinReceiver = new sixin();
		// The receiver is registered with SIXIN_PERMISSION and a null scheduler, so onReceive runs
		// on the main thread. onDestroy unregisters it.
		this.registerReceiver(sixinReceiver, new IntentFilter("com.evvitix.sixin"), SIXIN_PERMISSION, null);
		
		Intent intent = getIntent();
		// Only a positive user_id is copied, so a missing extra leaves the peer id at its default.
		if (intent.getIntExtra("user_id", 0) > 0) {
			userAccount.setuId(intent.getIntExtra("user_id", 0));
		}

		if (intent.getStringExtra("user_name") != null
				&& !intent.getStringExtra("user_name").equals("")) {
			userAccount.setUserName(intent.getStringExtra("user_name"));
		}
		// tag keeps the raw user_name extra, which may be null, and is used both as the title text
		// and as the "diminutive" passed to TimeFlowUserActivity.
		tag = intent.getStringExtra("user_name");
		
		madapter = new SixinAdapter(mContext, mListMessages, new SixinAdapter.ISinXin() {
			@Override
			public void openImage(String imgUrl) {
				// The shared images list is cleared and refilled with the one URL, so the viewer
				// always opens a single image at index 0.
				if (imgUrl != null && !imgUrl.equals("")){
					images.clear();
					images.add(imgUrl);
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(mContext, ShowNewImagesActivity.class);
					intent.putStringArrayListExtra("images", (ArrayList<String>)images);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			}

			@Override
			public void getUserInfo(TalkHistoryModel message) {
				// The message argument is not read: the profile screen always opens for the chat
				// peer named by tag.
				Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
				intent.putExtra("diminutive",tag);
				mContext.startActivity(intent);
			}
			
			@Override
			public void sendagain(TalkHistoryModel talk) {
					// alert builds a new dialog bound to this talk item on every call, and only
					// then is alertDialog shown.
					alert(talk);
					alertDialog.show();
			}
		});

		sixinListview.setAdapter(madapter);
		// A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selector
		// highlight.
		sixinListview.setSelector(new BitmapDrawable());
		
		// init creates pageViews, guidAdapter and mParser, which initEmotions needs, and getData
		// starts loading page 1.
		init();
		getData();
		 initEmotions();
		 loadTitleBar();
	}

	private Context mContext;
	private EditText etDeliverContent;
	private Button btnSend;
	private Button btnBiaoqing;
	private ViewGroup layoutEmotions;
	private Button btnPaizhao;
	private PopupWindow popupWindow;
	private Button btnPhotoAlbumChild;
	private Button btnCancel;
	private View parent;
	private SwipeRefreshLayout swipeLayout; // 刷新

	private UserAccount userAccount;
	private static final String TAG = "SixinActivity";
	private LinearLayout.LayoutParams layoutParams;

	/**
	 * Shared by the adapter, getData, the send paths and the receiver. All of them change it on
	 * the main thread, in onPostExecute, click handlers or onReceive.
	 */
	private final List<TalkHistoryModel> mListMessages = new ArrayList<TalkHistoryModel>();
	private String tag;

	private Bitmap upbitmap;
	private byte[] upbyte;
	/**
	 * isLoadingData allows only one history request at a time. pageIndex starts at 1 and grows by
	 * one for each accepted pull-to-refresh, with pagesize items per page.
	 */
	private boolean isLoadingData = false;
	private int pageIndex = 1;
	private int pagesize = 10;
	
	/**
	 * Only the first loaded page scrolls the list to the bottom. Later pages keep the reader near
	 * where they were.
	 */
	private boolean isFirst = true;


	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;

	private ViewPager viewPager;

	private ArrayList<View> pageViews;
	private GuidePageAdapter guidAdapter;
	private FrameLayout loadingLayout;

	/**
	 * Number of emotions on each pager page. It sets both the page count and the index offset for
	 * each grid.
	 */
	private static final int EMOTION_SIZE = 30;

	private EmotionAdapter adapter;

	private SmileyParser mParser;
	private boolean isJpush = false;
	/** Only senders that hold this permission of the app's own signature reach the chat receiver. */
	private static final String SIXIN_PERMISSION = "com.evvitix.citytest.permission.SIXIN";
	
	List<String> images = new ArrayList<String>();
	
	/**
	 * Fetches page pageIndex for the logged-in user and the peer on a background thread, then
	 * merges it on the main thread. The guard drops any call made while a load is running.
	 */
	private void getData() {
		if (!isLoadingData) {
			isLoadingData = true;
			new AsyncTask<Void, Integer, List<TalkHistoryModel>>() {
				@Override
				protected List<TalkHistoryModel> doInBackground(Void... params) {
					// Without a map model, both coordinates are sent as "0.0".
					double Longitude = 0;
					double Latitude = 0;
					if (BaseApplication.getInstance().getMapModel() != null) {
						Longitude = BaseApplication.getInstance().getMapModel()
								.getLongitude();
						Latitude = BaseApplication.getInstance().getMapModel()
								.getLatitude();
					}
					List<TalkHistoryModel> msgs = null;
					// A NameNotFoundException or JSONException leaves msgs null, so onPostExecute
					// adds nothing but still clears the loading state.
					try {
						msgs = SixinService.getChatHistory(BaseApplication
								.getInstance().getUserAccount().getuId(),
								userAccount.getuId(), ""+Longitude,""+Latitude,
								pageIndex,pagesize,
								SystemUtil.getIMEI(mContext));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return msgs;
				}

				@Override
				protected void onPostExecute(List<TalkHistoryModel> result) {
					if (result != null && result.size() > 0) {

						// Older history is inserted at the front. For example, with 10 rows shown
						// and a full page of 10 added, setSelection(10) puts the row that was
						// first before the load back at the top.
						mListMessages.addAll(0, result);
						madapter.notifyDataSetChanged();
						if (isFirst) {
							sixinListview.setSelection(sixinListview.getCount());
							isFirst = false;
						} else {
							sixinListview.setSelection(pagesize);
						}
						

					}
					// Cleared on every result, including a null or empty one, so a later refresh
					// can load again. The loading overlay is hidden after the first response.
					isLoadingData = false;
					if (loadingLayout != null){
						if(loadingLayout.getVisibility() == View.VISIBLE){
							loadingLayout.setVisibility(View.GONE);
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * Sends one text message and writes the outcome into that same TalkHistoryModel: status 1 if
	 * ErrorInfo.isTrue(), otherwise 0. An exception leaves the freshly built ErrorInfo as the
	 * result.
	 */
	class sendMessageThread extends AsyncTask<Void, Integer, ErrorInfo> {
		private TalkHistoryModel talk;
		
		public sendMessageThread(TalkHistoryModel talk) {
			this.talk = talk;
		}

		@Override
		protected ErrorInfo doInBackground(Void... params) {
			ErrorInfo err = new ErrorInfo();
			try {
				// The content field also holds a Bitmap for image messages, so the text is taken
				// with toString().
				err = SixinService.sendChat(talk.getFrom(), talk.getTo(), talk.getContent().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return err;
		}

		@Override
		protected void onPostExecute(ErrorInfo result) {
			if (result.isTrue()) {
				talk.setStatus(1);
			} else {
				talk.setStatus(0);
			}
			
			if (madapter != null) {
				madapter.notifyDataSetChanged();
				sixinListview.setSelection(sixinListview.getCount());
			}

		}

	}

	/**
	 * With null, builds a new text message (msg_type 1) from the input box, clears the box and
	 * appends it. With an existing item, as the resend dialog passes, it only refreshes the list
	 * and sends again. Either way the item shows status 2 until sendMessageThread finishes.
	 */
	void sendMessage(TalkHistoryModel talk) {

		if (talk == null) {
			talk = new TalkHistoryModel();
			talk.setAvatar(BaseApplication.getInstance().getUserAccount().getAvatar());
			talk.setFrom(BaseApplication.getInstance().getUserAccount().getuId());
			talk.setTo(userAccount.getuId());
			talk.setContent(etDeliverContent.getText().toString());
			talk.setIs_mine(true);
			talk.setMsg_type(1);
			talk.setStatus(2);
			talk.setUUid(UUID.randomUUID().toString());
			etDeliverContent.setText("");
			mListMessages.add(talk);
			// At most one item is removed from the front after the add. A list of 10 goes to 11
			// and back to 10, while a list of 20 from history stays at 20.
			if (mListMessages.size() > 10) {
				mListMessages.remove(0);
			}
		}


		madapter.notifyDataSetChanged();
		sixinListview.setSelection(madapter.getCount());
		new sendMessageThread(talk).execute();
	}
	
	
	
	
	private void initEmotions() {
		 LayoutInflater inflater = getLayoutInflater();
		 
		 int width = SystemUtil.dip2px(mContext, 5);
		 int height = SystemUtil.dip2px(mContext, 5);
		 int padding = SystemUtil.dip2px(mContext, 7);
		 // Integer division plus one gives the page count. For example, 75 emotions give 75 / 30 +
		 // 1 = 3 pages.
		 int size = BiaoQingData.size() / EMOTION_SIZE + 1;
		 imageViews = new ImageView[size];
		 // pageViews and the indicator group are emptied first, so running this again rebuilds the
		 // pages instead of adding more.
		 if (pageViews.size()>0){
		 pageViews.clear();
		 }
		 group.removeAllViews();
		
		 for (int i = 0; i < size; i++) {
		
		 View views = inflater.inflate(R.layout.common_emotion, null);
		 GridView gridView = (GridView) views
		 .findViewById(R.id.gvEmotions);
		
		 pageViews.add(gridView);
		 adapter = new EmotionAdapter(mContext, EMOTION_SIZE, i);
		 gridView.setAdapter(adapter);
		 // Turns a grid position into a global emotion index. For example, position 4 on page 2
		 // gives 2 * 30 + 4 = 64.
		 final int offSet = i * EMOTION_SIZE;
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view,
		 int position, long id) {
		 // The smiley text is appended to the whole current text, the result is parsed again into
		 // spans, and the cursor is moved to the end. Any text after the cursor stays ahead of the
		 // new emotion.
		 String content = etDeliverContent.getText().toString();
		 String emotionText = mParser
		 .getSmileyText(offSet + position);
		 etDeliverContent.setText(mParser
		 .addSmileySpans(content + emotionText));
		
		 etDeliverContent.setSelection(etDeliverContent.getText()
		 .toString().length());
		 etDeliverContent.setFocusableInTouchMode(true);
		 }
		 });
		
		 // One indicator dot per page, 5dp square with 7dp margins on each side. The dot for page
		 // 0 starts in the focused state.
		 imageView = new ImageView(mContext);
		 imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		 layoutParams = (LinearLayout.LayoutParams) imageView
		 .getLayoutParams();
		 layoutParams.setMargins(padding, 0, padding, 0);
		
		 imageViews[i] = imageView;
		
		 if (i == 0) {
		 imageViews[i]
		 .setBackgroundResource(R.drawable.page_indicator_focused);
		 } else {
		 imageViews[i]
		 .setBackgroundResource(R.drawable.page_indicator);
		 }
		
		 group.addView(imageViews[i]);
		
		 }
		 // pageViews has just been refilled, so the pager must be told its count changed.
		 guidAdapter.notifyDataSetChanged();
	 }
	
	
	void findview() {
		etDeliverContent = (EditText) findViewById(R.id.edt_talk);
		btnBiaoqing = (Button) findViewById(R.id.btn_biaoqing);
		btnPaizhao = (Button) findViewById(R.id.btn_paizhao);
		btnSend = (Button) findViewById(R.id.btn_send);
		layoutEmotions = (ViewGroup) findViewById(R.id.layout_emotions);
		group=(ViewGroup)this.findViewById(R.id.viewGroup);
		viewPager=(ViewPager)this.findViewById(R.id.guidePages);
		sixinListview = (ListView) findViewById(R.id.lv_sixin);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		parent = findViewById(R.id.news_brandfragment_container);
		loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);
	}

	/**
	 * Connects the input controls and the emotion pager. It also sets ConstData.IS_TALKING to
	 * true, the flag that the lifecycle methods below switch on and off.
	 */
	void init() {

		// set refresh listener
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow,
				R.color.white, R.color.light_yellow,
				R.color.white);
		
		ConstData.IS_TALKING = true;
	
		pageViews=new ArrayList<View>();        
		
		guidAdapter=new GuidePageAdapter();
		viewPager.setAdapter(guidAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		mParser = SmileyParser.getInstance(mContext);
		btnBiaoqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Showing the emotion panel hides the soft keyboard and swaps the button image.
				// Hiding the panel toggles the keyboard back on.
				if (layoutEmotions.getVisibility() == View.GONE) {
					layoutEmotions.setVisibility(View.VISIBLE);
					btnBiaoqing.setBackgroundResource(R.drawable.sixin_jianpan_n);
					SystemUtil.hideIme(SixinActivity.this);
				} else {
					layoutEmotions.setVisibility(View.GONE);
					btnBiaoqing.setBackgroundResource(R.drawable.biaoqing_n);
					SystemUtil.toggleIme(SixinActivity.this);
				}
			}
		});
		
		etDeliverContent.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is enabled only while the input has text, so sendMessage(null)
				// is reached only with non-empty content.
				if (etDeliverContent.getText().toString().equals("")) {
					btnSend.setEnabled(false);

				} else {
					btnSend.setEnabled(true);
				}
			}

		});

		btnPaizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SystemUtil.hideIme(SixinActivity.this);
				showPopMenu();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(null);
			}
		});
		
		etDeliverContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the input closes the emotion panel so the keyboard can take its place.
				layoutEmotions.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Inflates new popup content on each call but reuses one PopupWindow. Camera and album choices
	 * start activities with request codes 10 and 11, which onActivityResult handles.
	 */
	private void showPopMenu() {
		View contentView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.deliver_photograph_popwindow, null);
		btnCameraChild = (Button) contentView.findViewById(R.id.btnCameraChild);
		btnPhotoAlbumChild = (Button) contentView.findViewById(R.id.btnPhotoAlbumChild);
		btnCancel = (Button) contentView.findViewById(R.id.btnCancel);

		btnCameraChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				takePhoto();
			}
		});

		btnPhotoAlbumChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// ACTION_PICK on the external image store lets the user choose an existing
				// picture, and the result returns as request 11.
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 11);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		contentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pw_deliver_in)); // 底部进入动画
		LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pw_deliver_out)); 

		// The window is configured only once. Giving it a background and making it focusable and
		// outside-touchable lets a tap outside dismiss it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mContext);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(contentView);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();

	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// The camera writes to the file given in EXTRA_OUTPUT. If createImageFile throws, the
		// intent is sent without an output and the stored path is not updated.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File photoFile = null;
		try {
			photoFile = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (photoFile != null) {
			// The path is stored in the "photoUri" preferences so that onActivityResult can read
			// it after the camera returns, even if this activity was recreated in the meantime.
			SharedPreferences sp = mContext.getSharedPreferences("photoUri",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("photoUri", photoFile.getAbsolutePath());
			editor.commit();
		}
		startActivityForResult(takePictureIntent, 10);
	}

	/**
	 * 在相册目录下创建以时间命名的图片文件
	 * 
	 * @return
	 * @throws IOException
	 */
	private File createImageFile() throws IOException {
		// 创建一个图片文件名
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The name comes from the pattern yyyyMMdd_HHmmss, so two shots taken in the same second
		// get the same file.
		String timeStamp = format.format(new Date());
		String imageFileName = timeStamp + ".jpg";
		return new File(FileUtil.getAlbumDir(), imageFileName);
	}

	/**
	 * Registers the same receiver for the same action and permission as onCreate does.
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.evvitix.sixin");
		// 注册广播
		this.registerReceiver(sixinReceiver, myIntentFilter, SIXIN_PERMISSION, null);

	}

	/**
	 * 头部标题栏
	 */
	protected void loadTitleBar() {
		
		// findTitleBar has to run before titleBar is used below.
		findTitleBar(R.id.view_titleber);
	
		setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
		titleBar.setTitleText(tag);
		titleBar.hideImageButton();

		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed, so the title bar back button and the system back key
				// leave the screen the same way.
				if (isJpush) {
					if (!ConstData.IS_APP_RUNNING) {
						 Intent intent = new
						 Intent(SixinActivity.this,MainActivity.class);
						 startActivity(intent);
					}
					finish();
				} else {
					finish();
				}
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		if (isJpush) {
			if (!ConstData.IS_APP_RUNNING) {
				 Intent intent = new Intent(mContext,MainActivity.class);
				 startActivity(intent);
			}
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			if (resultCode == Activity.RESULT_OK) {
				// The camera result is used only when external storage is mounted. Otherwise a
				// toast is shown and nothing is added.
				if (Environment.getExternalStorageState().equals(
		    					Environment.MEDIA_MOUNTED)) {
		    				SharedPreferences sp = mContext.getSharedPreferences("photoUri",
		    						Context.MODE_PRIVATE);
		    				String getFilePath = sp.getString("photoUri", "");
		    				if (getFilePath != null && !getFilePath.equals("")) { // 把图片插入到系统图库
		    					SystemUtil.galleryAddPic(mContext, getFilePath);
		    					
		    					if (getFilePath != null && !getFilePath.equals("")) {
		    						int angle = SystemUtil.readPictureDegree(getFilePath);
		    						Bitmap bitmap = SystemUtil.fitSizeImg(getFilePath);

		    						Matrix m = new Matrix();
		    						m.setRotate(angle);
		    						if (bitmap != null) {
		    							// createBitmap with the rotation matrix returns an upright
		    							// copy. For example, an angle of 90 on a 400x300 image
		    							// gives a 300x400 bitmap.
		    							upbitmap = Bitmap.createBitmap(bitmap, 0, 0,
		    									bitmap.getWidth(),
		    									bitmap.getHeight(), m, true);

		    						}

		    						if (bitmap != null) {
		    							upbyte = SystemUtil.Bitmap2Bytes(upbitmap,800);// 把upbitmap转换成字节流
		    							String file = new String(Base64Coder.encodeLines(upbyte));
		    											TalkHistoryModel talk = new TalkHistoryModel();
													talk.setAvatar(BaseApplication.getInstance().getUserAccount().getAvatar());
													talk.setFrom(BaseApplication.getInstance().getUserAccount().getuId());
													talk.setTo(userAccount.getuId());
													talk.setContent(upbitmap);
													talk.setUUid(UUID.randomUUID().toString());
													talk.setStatus(2);
													talk.setIs_mine(true);
													talk.setFile(file);
													talk.setMsg_type(2);
													etDeliverContent.setText("");
													mListMessages.add(talk);
													if (mListMessages.size() > 10) {
														mListMessages.remove(0);
													}
													
													madapter.notifyDataSetChanged();
													sixinListview.setSelection(madapter.getCount());
												// The UUID is passed along so the upload result can
												// find this item in mListMessages and set its
												// status.
												sendimage(talk.getFrom(), talk.getTo(), file,talk.getUUid());	

		    						}

		    					}

		    				}
		    			} else {
		    				SystemUtil.showToast(mContext, "对不起，请先插入SD卡");
		    			}
			}
			break;
		case 11:
			{
				
		    // The gallery case checks only that data is present, not the result code.
		    if (data != null) {
		    	
				Uri originalUri = data.getData();
				
				String localFileUrl = SystemUtil.getIntentDataFilePath(
						(Activity) mContext, originalUri);
				
				int angle = SystemUtil.readPictureDegree(localFileUrl);

	    		Bitmap bitmap = SystemUtil.fitSizeImg(localFileUrl);
	    		Matrix m = new Matrix();
				m.setRotate(angle);
	    		if (bitmap != null) {
	    			 upbitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(),
							m, true);
				}
	    		if (bitmap != null) {
					upbyte = SystemUtil.Bitmap2Bytes(upbitmap,800);// 把upbitmap转换成字节流
	    			String file = new String(Base64Coder.encodeLines(upbyte));
	    			TalkHistoryModel talk = new TalkHistoryModel();
					talk.setAvatar(BaseApplication.getInstance().getUserAccount().getAvatar());
					talk.setFrom(BaseApplication.getInstance().getUserAccount().getuId());
					talk.setTo(userAccount.getuId());
					talk.setContent(upbitmap);
					talk.setUUid(UUID.randomUUID().toString());
					talk.setStatus(2);
					talk.setFile(file);
					talk.setIs_mine(true);
					talk.setMsg_type(2);
					etDeliverContent.setText("");
					mListMessages.add(talk);
					if (mListMessages.size() > 10) {
						mListMessages.remove(0);
					}
					
					madapter.notifyDataSetChanged();
					sixinListview.setSelection(madapter.getCount());
					sendimage(talk.getFrom(), talk.getTo(), file,talk.getUUid());	
				}
			}
		  }
		  break;
		}
	}

	/**
	 * 发送图片
	 * 
	 * @param from
	 *            发送者ID
	 * @param to
	 *            接受者ID
	 * @param content
	 *            文件
	 */
	void sendimage(final int from, final int to, final String content,final String uuid)
	{

		if (madapter != null) {
		madapter.notifyDataSetChanged();
		sixinListview.setSelection(madapter.getCount());
	}

		new AsyncTask<Void, Integer, ErrorInfo>() {

			@Override
			protected ErrorInfo doInBackground(Void... params) {
				ErrorInfo err = new ErrorInfo();
				try {
					err = SixinService.sendImage(from, to, content);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return err;
			}

			@Override
			protected void onPostExecute(ErrorInfo result) {
			
				for (TalkHistoryModel talk : mListMessages) {
					if (talk.getUUid() != null) {
						if (talk.getUUid().equals(uuid)) {
							if (result.isTrue()) {
								 talk.setStatus(1);
							} else {
								talk.setStatus(0);
							}
						}
					}
				}
				
				if (madapter != null) {
					madapter.notifyDataSetChanged();
					sixinListview.setSelection(madapter.getCount());
				}
			}

		}.execute();

	}
	@Override
	protected void onDestroy() {
		// Must unregister the receiver registered in onCreate. IS_TALKING is also cleared because
		// the chat is leaving the screen.
		ConstData.IS_TALKING = false;
		
		if (sixinReceiver != null) {
			unregisterReceiver(sixinReceiver);
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// IS_TALKING is cleared in onPause and onStop and set again in onResume and onRestart, so
		// it follows whether the chat is in the foreground.
		ConstData.IS_TALKING = false;
		super.onPause();
	}
	@Override
	protected void onResume() {
		ConstData.IS_TALKING = true;
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		ConstData.IS_TALKING = false;
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		ConstData.IS_TALKING = true;
		super.onRestart();
	}


	@Override
	public void onRefresh() {
		// The spinner is stopped right away. The loading overlay and isLoadingData track the
		// request instead. A pull made during a load neither changes pageIndex nor starts a
		// request.
		swipeLayout.setRefreshing(false);
		if (!isLoadingData) {
			pageIndex++;
			getData();
		}
	}
	
	
	 /**
	  * Serves the emotion grids held in pageViews. Each page's key object is its own view, which
	  * is why isViewFromObject compares by reference.
	  */
	 class GuidePageAdapter extends PagerAdapter {

	    	public int getCount() {
				return pageViews.size();
			}
			
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
			
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}

			/**
			 * Adds the stored grid to the pager and returns that same view as the key. destroyItem
			 * removes it by position.
			 */
			public Object instantiateItem(View container, int position){
				((ViewPager) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}
			
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
				
			}
			
			@Override
			public Parcelable saveState() {
				// Returning null means no pager state is saved or restored.
				return null;
			}
			
			@Override
			public void startUpdate(View container) {
				
			}
			
			@Override
			public void finishUpdate(View container) {
				
			}

	    }
	

	    class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
	
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
	
			@Override
			public void onPageSelected(int index) {    	
				for(int i=0;i<imageViews.length;i++){
					imageViews[index].setBackgroundResource(R.drawable.page_indicator_focused);
					
					if (index!=i){
						imageViews[i].setBackgroundResource(R.drawable.page_indicator);
					}	
				}
			}
		}

	 
	 //上下文菜单

		Dialog alertDialog;
		Button btnCameraChild;
		
		/**
		 * Builds the resend dialog for one failed item. Choosing it resets status to 2 and resends
		 * by msg_type: text through sendMessage(talk), which skips building a new item, and images
		 * through sendimage with the stored Base64 file and UUID.
		 */
		void alert(final TalkHistoryModel talk){

			String[] items = new String[] { "重发"};

			alertDialog = new AlertDialog.Builder(this)	
				.setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								
								switch (which) {
								case 0:
									
								talk.setStatus(2);
								if (talk.getMsg_type() == 1) {
									sendMessage(talk);
								}
								if (talk.getMsg_type() == 2) {
									 sendimage(talk.getFrom(), talk.getTo(), talk.getFile(),talk.getUUid());	
								}
								break;
								
								case 1: {
									mListMessages.remove(talk);
									madapter.notifyDataSetChanged();
									break;
								}
								case 2: {
									ClipboardManager copy = (ClipboardManager) (mContext.getSystemService(Context.CLIPBOARD_SERVICE)); 
									copy.setText((CharSequence) talk.getContent());
									break;
								}
								default:
									break;
	
								}

							}
						}).create();
		}
		/**
		 * Reads the JSON in the "extra" string. A broadcast without it is ignored. Messages from
		 * the current peer are appended as received items, and anything else only shows a toast.
		 */
		class sixin extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				String extra = intent.getStringExtra("extra");
				if (extra == null) {
					return;
				}
				// The vibration happens for every broadcast that carries extra, before the sender
				// is checked.
				new TipHelper().Vibrate(SixinActivity.this, new long[] { 1, 500, 1, 500 }, false);
				TalkHistoryModel tk = new TalkHistoryModel();
					try {
						// If a key such as "from" or "msg_type" is missing, getInt or getString
						// throws. The JSONException is caught and nothing is added.
						JSONObject js = new JSONObject(extra);

						// Only messages whose "from" equals the peer's uId belong in this
						// conversation.
						if (js.getInt("from") == SixinActivity.this.userAccount.getuId()) {
							tk.setContent(js.getString("content"));
							tk.setAvatar(js.getString("avatar"));
							tk.setFrom(js.getInt("from"));
							tk.setTo(js.getInt("to"));
							// Received items get no UUID or status, so sendimage results never
							// match them.
							tk.setIs_mine(false);
							tk.setMsg_type(js.getInt("msg_type"));
							SixinActivity.this.mListMessages.add(tk);
							madapter.notifyDataSetChanged();
							sixinListview.setSelection(sixinListview.getCount());
						} else {

							// 其他用户发来的消息，以提示的方式提醒
							SystemUtil.showToast(mContext, "其他用户来了消息");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
		}

}

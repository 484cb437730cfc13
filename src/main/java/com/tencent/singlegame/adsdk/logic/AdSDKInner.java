/*
 * Process-wide singleton that holds the host game's activity, context and app info, and routes
 * each ad display request onto the main thread. init must run first: it stores the activity and
 * application context, prepares the floating-window layout, starts the network, download and image
 * managers, registers receivers and reads the channel and device ids on a background task. Public
 * show and hide calls only post messages to a main-looper handler. Its Impl methods then build the
 * start and pause dialogs or drive FloatViewHelper once AdNetworkHandler reports ad data ready.
 * The dialogs and several flags are static and shared; uninit tears everything down and clears the
 * references, after which init is needed again.
 */
package com.tencent.singlegame.adsdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.tencent.singlegame.adsdk.core.NetworkManager;
import com.tencent.singlegame.adsdk.core.data.JsonCache;
import com.tencent.singlegame.adsdk.core.image.ImageManager;
import com.tencent.singlegame.adsdk.dialog.PauseDialog;
import com.tencent.singlegame.adsdk.dialog.StartDialog;
import com.tencent.singlegame.adsdk.floatview.FloatViewHelper;
import com.tencent.singlegame.adsdk.utils.ApkUtils;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.StringUtils;
import com.tencent.singlegame.adsdk.utils.UIUtils;
import com.tencent.singlegame.adsdk.utils.Utils;

import java.io.File;

public class AdSDKInner {

	private static AdSDKInner instance = null;

	private static PauseDialog pauseDialog;

	private static StartDialog startDialog;
	/**
	 * Message codes for the handler below; the show and hide callers remove pending messages by
	 * these codes before queueing a new one.
	 */
	private static final int MSG_CHK_FLOAT_SERVICE_STATUS = 95;
	private static final int MSG_EXE_RUNNABLE = 94;

	private static final int MSG_HIDE_FLOAT_ADVIEW = 96;

	private static final int MSG_SHOW_FLOAT_ADVIEW = 97;


	private static final int MSG_SHOW_PAUSE_ADVIEW = 98;

	private static final int MSG_SHOW_START_ADVIEW = 99;
	

	public static int mOrientation = 1;

	/**
	 * Cap on how many times showFloatingAdViewImpl re-queues itself while ad data is not ready,
	 * and the count of attempts so far; see the trace on that method.
	 */
	public static int CHK_FLOAT_SERVICE_MAX_TIMES = 2;
	public static int ChkFloatService = 0;
	
	/**
	 * Cleared by hideFloatingAdViewImpl and set again by showFloatingAdViewImpl;
	 * checkShowFloatingAdview shows the float only while it is true.
	 */
	public static boolean bNeedShowFloatView = true;

	/**
	 * Created lazily on the first call; uninit clears its fields but keeps the instance itself.
	 */
	public static AdSDKInner getInstance() {
		if (instance == null) {
			instance = new AdSDKInner();
		}
		return instance;
	}

	private Activity mActivity;

	/**
	 * Empty until the background task in init reads the channel from the APK, and reset to empty
	 * if that read yields null.
	 */
	public String mAppChannel = "";
	public String mAppPlatId;
	public String mAppVersion;
	/**
	 * Holds the application context, not the activity; it is null before init and after uninit,
	 * and several methods use that as their not-initialized check.
	 */
	Context mContext;
	public boolean mInGame = false;
	public boolean mGameFront = true;
	public boolean mIsUnityGame = false;
	// 常驻小环
	private WindowManager.LayoutParams pWmParams;

	private AdSDKInner() {
	}

	/**
	 * Each dialog is dismissed and dropped only when it is showing and the activity is not
	 * finishing; a dialog that is not showing keeps its reference, so the next show call reuses
	 * it.
	 */
	private void hideStartAndPauseDialog() {

		try {
			if (mActivity != null) {
				boolean isFinish = mActivity.isFinishing();
				if (!isFinish) {
					if (startDialog != null && startDialog.isShowing() && startDialog != null) {
						startDialog.dismiss();
						startDialog = null;
					}
				}
				if (!isFinish) {
					if (pauseDialog != null && pauseDialog.isShowing() && pauseDialog != null) {
						pauseDialog.dismiss();
						pauseDialog = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HomeKeyEventReceiver mHomeKeyEventReceiver;

	private DownloadCompleteReceiver mDownloadCompleteReceiver;

	/**
	 * Failures are printed. If the first registration throws, the download receiver is never
	 * created, and uninit then skips unregistering the null receiver.
	 */
	private void registerReceiver() {
		try {
			mHomeKeyEventReceiver = new HomeKeyEventReceiver();
			mContext.getApplicationContext().registerReceiver(mHomeKeyEventReceiver,
					new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


			// 注册下载完成的广播
			mDownloadCompleteReceiver = new DownloadCompleteReceiver();
			mContext.getApplicationContext().registerReceiver(mDownloadCompleteReceiver,
					new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs off the main thread and loads cached ad data only when AdNetworkHandler does not
	 * already report a successful load; errors are ignored silently.
	 */
	private void setAdDataFromCacheBackground() {

		new AsyncTask<String, Void, Void>() {
			protected Void doInBackground(String... arg0) {
				try {
					LogUtils.i(" set AdData from cache");
					if (!AdNetworkHandler.getInstance().isAdDataSuccess()) {
						AdNetworkHandler.getInstance().setAdDataFromCache();
					}
				} catch (Exception e) {

				}
				return null;
			}
		}.execute();
	}

	/**
	 * Runs on the main thread through the handler. The start dialog is created before the
	 * activity-running check, so it exists even when nothing is shown. checktoLoadImage is called
	 * only when ad data is ready; otherwise the call ends after logging, and setInGameMode can
	 * trigger the check later on the same dialog.
	 */
	final void showStartAdViewImpl() {
		try {
			LogUtils.i("call inner showStartAdView");
			if (mActivity != null) {
				if (startDialog == null) {
					startDialog = new StartDialog(mActivity);
				}
				if (!UIUtils.checkActivityRunning(mActivity)) {
					LogUtils.i("isActivityFinishing true");
					return;
				}
				if (AdNetworkHandler.getInstance().isAdDataReady()) {
					LogUtils.i("showStartAdView checktoLoadImage begin");
					startDialog.checktoLoadImage();
					LogUtils.i("showStartAdView checktoLoadImage end");
				} else {
					LogUtils.i("call  showStartAdView data not ready ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the main looper, so every Impl method dispatched below runs on the UI thread
	 * whatever thread sent the message; exceptions from them are swallowed by the catch at the
	 * end.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MSG_SHOW_START_ADVIEW:
					showStartAdViewImpl();
					break;
				case MSG_SHOW_PAUSE_ADVIEW:
					showPauseAdViewImpl();
					break;
				case MSG_SHOW_FLOAT_ADVIEW:
					showFloatingAdViewImpl();
					break;
				case MSG_HIDE_FLOAT_ADVIEW:
					hideFloatingAdViewImpl();
					break;
				case MSG_EXE_RUNNABLE:
					if (msg != null) {
						if (msg.obj != null) {
							// A non-Runnable obj throws at this cast and is dropped by the outer
							// catch.
							Runnable r = (Runnable) msg.obj;
							if (r instanceof Runnable) {
								// 放到主线程消息队列最前面执行
								handler.postAtFrontOfQueue(r);
							}
						}
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Goes through the delayed showFloatingAdView path, so the show still waits on the handler; a
	 * hide since the last show makes this call do nothing.
	 */
	public void checkShowFloatingAdview(){
		try{
			if(bNeedShowFloatView){
				getInstance().showFloatingAdView();
			}
		}catch(Exception e){
			
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getAppChannel() {
		return mAppChannel;
	}

	public String getAppPlatId() {
		return mAppPlatId;
	}

	public String getAppVersion() {
		return mAppVersion;
	}


	public Context getContext() {
		return mContext;
	}
	
	public boolean getFloatViewNeedShow() {
		return bNeedShowFloatView;
	}

	/**
	 * Builds the overlay layout once and caches it in pWmParams. Later calls return the same
	 * object and ignore any new screen size, although the display metrics are still read on each
	 * call. Returns null before init.
	 */
	public WindowManager.LayoutParams getPreparedFloatServiceParams() {
		if (this.mContext == null) {
			return null;
		}


		WindowManager wm = (WindowManager) (this.mContext.getSystemService(Context.WINDOW_SERVICE));
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		if (pWmParams == null) {
			pWmParams = new WindowManager.LayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				pWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				pWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			pWmParams.format = PixelFormat.TRANSLUCENT;
			// Not touch modal lets touches outside the icon reach the windows behind it; layout in
			// screen positions it against the whole screen.
			pWmParams.flags = pWmParams.flags | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不能抢占聚焦点
			pWmParams.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;

			pWmParams.token = null;
			// 代码实现的效果等同在xml文件中设置android:gravity属性
			pWmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
			// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
			pWmParams.x = 0;
			// Starts the icon at the left edge, halfway down: on a display 1920 pixels tall, y is
			// 960.
			pWmParams.y = dm.heightPixels / 2;

			// 设置悬浮窗口长宽数据
			pWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			pWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			LogUtils.d("pWmParams y:" + pWmParams.y);
		}
		return pWmParams;
	}

	/**
	 * Acts only after init. Unlike hideFloatingAdView it destroys the float rather than hiding it,
	 * and it runs on the caller's thread instead of going through the handler.
	 */
	public void hideAllAdViewInner() {
		try {
			LogUtils.i("call hideAllAdViewInner");
			if (mContext != null) {
				FloatViewHelper.destroyFloat();
				hideStartAndPauseDialog();
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideFloatingAdView() {
		// Drops any pending show and hide so repeated calls collapse into one queued message.
		handler.removeMessages(MSG_SHOW_FLOAT_ADVIEW);
		handler.removeMessages(MSG_HIDE_FLOAT_ADVIEW);
		Message msg = Message.obtain();
		if (msg == null) {
			msg = new Message();
		}
		msg.what = MSG_HIDE_FLOAT_ADVIEW;
		handler.sendMessage(msg);
	}

	/**
	 * The flag is cleared before the context check, so the hide still holds when there is no
	 * context or no float yet.
	 */
	public void hideFloatingAdViewImpl() {
		try {
			LogUtils.i("call inner hideFloatingAdView");
			bNeedShowFloatView = false;
			if (mContext != null) {
				LogUtils.i("call hideFloatingAdView hideFloat");
				FloatViewHelper.hideFloat();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before any other method, with a non-null activity, since the activity is
	 * dereferenced at once.
	 */
	public void init(Activity activity, String version, String platId, int orientation) {
		LogUtils.i("sdk init:appVersion:" + version + ",appPlatId:" + platId);
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mAppVersion = version;
		mAppPlatId = platId;
		mOrientation = orientation;
		// Records whether Utils.isClass finds the named player class; FloatViewHelper picks its
		// FloatView constructor flag from this.
		mIsUnityGame = Utils.isClass("com.unity3d.player.UnityPlayer");
		LogUtils.i("is unity game:" + mIsUnityGame);
		
		// Builds the cached layout params now, while the context is set, so the starting y offset
		// comes from this display.
		getPreparedFloatServiceParams();
		
		NetworkManager.from(mContext);
		DownloadHelper.from(mContext);
		ImageManager.from(mContext);
		registerReceiver();

		// Channel and device-id reads run off the main thread, so callers that read mAppChannel or
		// the helper's ids right after init may still see empty values. Each step catches its own
		// errors, so a channel failure does not skip the id setup.
		new AsyncTask<String, Void, Void>() {

			protected Void doInBackground(String... arg0) {

				try {
					ApplicationInfo appInfo=mContext.getApplicationContext().getApplicationInfo();
					File file = new File(appInfo.sourceDir);
					mAppChannel = ApkUtils.readChannelId(file);
					if (mAppChannel == null) {
						mAppChannel = "";
					}
					LogUtils.i("sdk mAppChannel:" + mAppChannel);
				} catch (Exception e) {

				}

				/* prepare uid */
				try {
					AdSDKInnerHelper.init(mContext);
					/* prepare device info */
					UIUtils.getDensity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();

	}

	/**
	 * True only for the value 1, which is also the default before init.
	 */
	public boolean isLandOrientation() {
		return mOrientation == 1;
	}

	/**
	 * Any non-zero code from NetworkManager counts as true; only 0 gives false.
	 */
	public boolean isMobileNetwork() {
		int networkType = NetworkManager.getCurrentNetworkCode(mContext);
		if (networkType != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isUnityGame() {
		return mIsUnityGame;
	}

	/**
	 * Can be called from any thread: the runnable goes to the main-looper handler, which then
	 * posts it to the front of its queue. Errors while queueing are ignored.
	 */
	public void runOnUIThread(Runnable runnable) {
		try {

			Message msg = Message.obtain();
			if (msg == null) {
				msg = new Message();
			}
			msg.what = MSG_EXE_RUNNABLE;
			msg.obj = runnable;
			handler.sendMessage(msg);
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the flag. If ad data is ready and the activity is alive, it re-runs the image check
	 * on whichever dialogs already exist; it never creates a dialog.
	 */
	public void setInGameMode(boolean bInGame) {
		LogUtils.i(" call setInGameMode b:" + bInGame);
		mInGame = bInGame;
		boolean isFinish = false;
		if (mActivity != null) {
			isFinish = mActivity.isFinishing();
		}

		if (mActivity != null && AdNetworkHandler.getInstance().isAdDataReady() && !isFinish) {
			if (pauseDialog != null) {
				LogUtils.i("call inner setInGameMode pauseDialog setUIData");
				pauseDialog.checktoLoadImage();
			}
			if (startDialog != null) {
				LogUtils.i("call inner  setInGameMode startDialog setUIData");
				startDialog.checktoLoadImage();
			}
		}
	}

	/**
	 * For a guest login (type 2) with an empty openID, the UDID is used with a G_ prefix; for
	 * example, UDID abcd1234 gives G_abcd1234. The login data is set before the after-login
	 * request is sent, and the cache fallback runs last. Any exception aborts the remaining steps
	 * silently.
	 */
	public void setLoginData(String appIdType, String appId, String openID, int loginType) {
		LogUtils.i("sdk setLoginData appIdType = " + appIdType + ",appId = " + appId + ",openID = " + openID
				+ ",loginType =" + loginType);
		try {

			if (loginType == 2) { // guest login
				if (StringUtils.isEmpty(openID)) {
					openID = "G_" + AdSDKInnerHelper.getUDID();
				}
			}

			AdNetworkHandler.getInstance().setLoginData(appIdType, appId, openID, loginType);
			LogUtils.i("sdk setLoginData sendAfterLoginAdRequest begin");
			AdNetworkHandler.getInstance().sendAfterLoginAdRequest();
			LogUtils.i("sdk setLoginData sendAfterLoginAdRequest end");

			//从缓存中加载广告画
			setAdDataFromCacheBackground();

		} catch (Exception e) {

		}
	}

	/**
	 * Replaces any pending show with a single one delayed by 600 ms, so several calls within that
	 * window produce one show.
	 */
	public void showFloatingAdView() {
		handler.removeMessages(MSG_SHOW_FLOAT_ADVIEW);
		Message msg = Message.obtain();
		if (msg == null) {
			msg = new Message();
		}
		msg.what = MSG_SHOW_FLOAT_ADVIEW;
		handler.sendMessageDelayed(msg, 600);
	}

	/**
	 * When data is not ready, it re-queues itself after 1000 ms while the attempt count stays at
	 * or below CHK_FLOAT_SERVICE_MAX_TIMES. Starting from 0 with the default of 2, attempts 1 and
	 * 2 re-queue and attempt 3 gives up. This method only ever increases the count, so failures
	 * from earlier show requests use up the same budget.
	 */
	public void showFloatingAdViewImpl() {
		try {
			LogUtils.i("call inner showFloatingAdView ");
			if (mContext != null) {
				bNeedShowFloatView = true;
				if (AdNetworkHandler.getInstance().isAdDataReady()) {
					LogUtils.i("call showFloatingAdViewImpl showFloat begin");
					FloatViewHelper.showFloat();
					LogUtils.i("call  showFloatingAdViewImpl showFloat end");
				} else {
					LogUtils.i("call showFloatingAdView data not ready ");
					ChkFloatService++;
					if(ChkFloatService<=CHK_FLOAT_SERVICE_MAX_TIMES){
						handler.removeMessages(MSG_SHOW_FLOAT_ADVIEW);
						Message message = handler.obtainMessage(MSG_SHOW_FLOAT_ADVIEW);
						handler.sendMessageDelayed(message, 1000);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops a pending pause request and queues a new one, so repeated calls before the main loop
	 * handles it produce a single show.
	 */
	public void showPauseAdView() {
		handler.removeMessages(MSG_SHOW_PAUSE_ADVIEW);
		Message msg = Message.obtain();
		if (msg == null) {
			msg = new Message();
		}
		msg.what = MSG_SHOW_PAUSE_ADVIEW;
		handler.sendMessage(msg);
	}

	/**
	 * Same flow as showStartAdViewImpl, for the pause dialog: the dialog is created on first use,
	 * and the image check runs only when the activity is running and data is ready.
	 */
	public void showPauseAdViewImpl() {
		try {
			LogUtils.i("call inner showPauseAdView");
			if (mActivity != null) {
				if (pauseDialog == null) {
					pauseDialog = new PauseDialog(mActivity);
				}
				if (!UIUtils.checkActivityRunning(mActivity)) {
					LogUtils.i("isActivityFinishing true");
					return;
				}
				if (AdNetworkHandler.getInstance().isAdDataReady()) {
					LogUtils.i("showPauseAdView checktoLoadImage begin");
					pauseDialog.checktoLoadImage();
					LogUtils.i("showPauseAdView checktoLoadImage end");
				} else {
					LogUtils.i("call  showPauseAdView data not ready ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same collapsing of repeated calls as showPauseAdView, for the start dialog.
	 */
	public void showStartAdView() {
		handler.removeMessages(MSG_SHOW_START_ADVIEW);
		Message msg = Message.obtain();
		if (msg == null) {
			msg = new Message();
		}
		msg.what = MSG_SHOW_START_ADVIEW;
		handler.sendMessage(msg);

	}

	/**
	 * Releases the float and the network, image and download managers. It then prunes and closes
	 * the JSON cache, dismisses both dialogs, stops the download service and unregisters the
	 * receivers. An exception at any step silently skips the remaining ones, but the finally block
	 * still clears the context, activity and dialog references.
	 */
	public void uninit() {
		try {
			LogUtils.i("sdk unit");
			FloatViewHelper.destroyFloat();
			NetworkManager.destory(mContext);

			ImageManager.from(mContext).stop();
			DownloadHelper.from(mContext).destory();
			
			JsonCache.getHelper(mContext).deleteExpiredJson();
			JsonCache.getHelper(mContext).close();
			
			if (startDialog != null) {
				startDialog.dismiss();
			}
			if (pauseDialog != null) {
				pauseDialog.dismiss();
			}

			// stop download service
			Intent downloadService = new Intent(mContext, DownloadService.class);
			mContext.stopService(downloadService);

			if (mHomeKeyEventReceiver != null) {
				if (mContext != null) {
					mContext.unregisterReceiver(mHomeKeyEventReceiver);
				}
			}

			if (mDownloadCompleteReceiver != null) {
				if (mContext != null) {
					mContext.getApplicationContext().unregisterReceiver(mDownloadCompleteReceiver);
				}
			}

		} catch (Exception e) {

		} finally {
			/* 释放资源 */
			mContext = null;
			mActivity = null;
			startDialog = null;
			pauseDialog = null;
		}
	}

}

/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls. A login succeeds at once and is kept until WGLogout;
 * login, share and profile calls answer the observer the game set, on the main thread, and each
 * call is written to Logcat (tag "MSDK").
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.Arrays;
import java.util.UUID;

/**
 * Holds the login, the game's activity and its observer in static fields shared by every call.
 * WGLogin fills the record, WGGetLoginRecord copies it into a caller's LoginRet for login notices
 * and WeGame token lookups, and WGLogout drops it. Relation queries answer with just the logged-in
 * open id, or with flag -1 when no one is logged in.
 */
public class WGPlatform {
	private static final String TAG = "MSDK";
	private static Activity gameActivity;
	private static WGPlatformObserver observer;
	private static WGRealNameAuthObserver realNameAuthObserver;
	private static LoginRet record;

	private static void log(Object... call) {
		Log.d(TAG, Arrays.toString(call));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static int platId(EPlatform platform) {
		return platform == EPlatform.ePlatform_QQ ? WeGame.QQPLATID : WeGame.WXPLATID;
	}

	public static boolean IsDifferentActivity(Activity activity) {
		return gameActivity != null && gameActivity != activity && !gameActivity.isFinishing();
	}

	public static void Initialized(Activity activity, MsdkBaseInfo info) {
		log("Initialized", info.qqAppId, info.wxAppId, info.appVersionName);
		gameActivity = activity;
	}

	public static void WGSetPermission(int permission) {
		log("WGSetPermission", permission);
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return false;
	}

	/** A wake-up from the platform app carries the WakeupRet fields as extras. */
	public static void handleCallback(Intent intent) {
		if (intent == null || !intent.hasExtra("flag")) {
			return;
		}
		final WakeupRet ret = new WakeupRet();
		ret.flag = intent.getIntExtra("flag", 0);
		ret.platform = intent.getIntExtra("platform", 0);
		ret.open_id = String.valueOf(intent.getStringExtra("open_id"));
		log("handleCallback", ret.flag, ret.platform, ret.open_id);
		if (observer != null) {
			post(new Runnable() {
				public void run() {
					observer.OnWakeupNotify(ret);
				}
			});
		}
	}

	public static void WGSetObserver(WGPlatformObserver platformObserver) {
		observer = platformObserver;
	}

	public static void WGSetRealNameAuthObserver(WGRealNameAuthObserver authObserver) {
		realNameAuthObserver = authObserver;
	}

	public static void onResume() {
	}

	public static void onRestart() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onDestory(Activity activity) {
		if (activity == gameActivity) {
			gameActivity = null;
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * The real SDK hands login to the QQ or WeChat app and reports only once the user answers
	 * there; here the record is made on the spot from random UUIDs, with no account behind it.
	 */
	public static void WGLogin(EPlatform platform) {
		log("WGLogin", platform);
		LoginRet ret = new LoginRet();
		ret.flag = 0;
		ret.platform = platId(platform);
		ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		ret.pf = platform == EPlatform.ePlatform_QQ ? "desktop_m_qq" : "desktop_m_wx";
		ret.pf_key = UUID.randomUUID().toString();
		if (platform == EPlatform.ePlatform_QQ) {
			ret.token.add(new TokenRet(1, UUID.randomUUID().toString()));
			ret.token.add(new TokenRet(2, UUID.randomUUID().toString()));
		} else {
			ret.token.add(new TokenRet(3, UUID.randomUUID().toString()));
		}
		record = ret;
		notifyLogin();
	}

	public static void WGQrCodeLogin(EPlatform platform) {
		log("WGQrCodeLogin", platform);
		WGLogin(platform);
	}

	private static void notifyLogin() {
		final LoginRet ret = new LoginRet();
		WGGetLoginRecord(ret);
		if (observer != null) {
			post(new Runnable() {
				public void run() {
					observer.OnLoginNotify(ret);
				}
			});
		}
	}

	public static void WGLogout() {
		log("WGLogout");
		record = null;
	}

	/** Copies the kept login into ret; flag stays -1 while nobody is logged in. */
	public static int WGGetLoginRecord(LoginRet ret) {
		if (record == null) {
			ret.flag = -1;
			return 0;
		}
		ret.flag = record.flag;
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.pf = record.pf;
		ret.pf_key = record.pf_key;
		ret.token.addAll(record.token);
		return ret.platform;
	}

	public static String WGGetChannelId() {
		return "00000000";
	}

	public static boolean WGIsPlatformInstalled(EPlatform platform) {
		String pkg = platform == EPlatform.ePlatform_QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
		try {
			gameActivity.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void WGQueryQQMyInfo() {
		log("WGQueryQQMyInfo");
		notifyRelation();
	}

	public static void WGQueryWXMyInfo() {
		log("WGQueryWXMyInfo");
		notifyRelation();
	}

	private static void notifyRelation() {
		final RelationRet ret = new RelationRet();
		if (record != null) {
			PersonInfo me = new PersonInfo();
			me.openId = record.open_id;
			ret.persons.add(me);
		} else {
			ret.flag = -1;
		}
		if (observer != null) {
			post(new Runnable() {
				public void run() {
					observer.OnRelationNotify(ret);
				}
			});
		}
	}

	/**
	 * Every share reports flag 0 and sends nothing, whereas the real SDK opens the QQ or WeChat
	 * app to share.
	 */
	private static void shared(final int platform, Object... call) {
		log(call);
		final ShareRet ret = new ShareRet();
		ret.platform = platform;
		if (observer != null) {
			post(new Runnable() {
				public void run() {
					observer.OnShareNotify(ret);
				}
			});
		}
	}

	public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
		shared(WeGame.QQPLATID, "WGSendToQQ", scene, title, desc, url, imgUrl, imgUrlLen);
	}

	public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
		shared(WeGame.QQPLATID, "WGSendToQQWithPhoto", scene, imgFilePath);
	}

	public static void WGSendToQQGameFriend(int act, String fopenid, String title, String summary, String targetUrl,
			String imgUrl, String previewText, String gameTag) {
		shared(WeGame.QQPLATID, "WGSendToQQGameFriend", act, fopenid, title, summary, targetUrl, imgUrl, previewText, gameTag);
	}

	public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url, String mediaTagName,
			byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
		shared(WeGame.WXPLATID, "WGSendToWeixinWithUrl", scene, title, desc, url, mediaTagName, thumbImgDataLen, messageExt);
	}

	public static void WGSendToWeixinWithPhotoPath(eWechatScene scene, String mediaTagName, String imgPath, String messageExt,
			String messageAction) {
		shared(WeGame.WXPLATID, "WGSendToWeixinWithPhotoPath", scene, mediaTagName, imgPath, messageExt, messageAction);
	}

	public static void WGSendToWXGameFriend(String fopenid, String title, String description, String messageExt,
			String mediaTagName, String thumbMediaId, String msdkExtInfo) {
		shared(WeGame.WXPLATID, "WGSendToWXGameFriend", fopenid, title, description, messageExt, mediaTagName, thumbMediaId, msdkExtInfo);
	}
}

/*
 * Keeps the device's UDID, IMEI and model name in static fields and under Consts.Cache keys in
 * AppCacheUtils. init stores the context and fills all three values. Each getter re-runs its fill
 * step while its value is empty, using the context init stored. A cached value is reused;
 * otherwise the value is fetched from Utils or Build and written back to the cache.
 */
package com.tencent.singlegame.adsdk.logic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.singlegame.adsdk.utils.AppCacheUtils;
import com.tencent.singlegame.adsdk.utils.StringUtils;
import com.tencent.singlegame.adsdk.utils.Utils;

/**
 * 缓存并提供UDID、IMEI和设备名
 */
public class AdSDKInnerHelper {

	private static Context mContext = null;
	public static String mUDID;
	private static String mImei;
	private static String mDeviceName;

	public static String getDeviceName() {
		if (StringUtils.isEmpty(mDeviceName)) {
			initDeviceName();
		}
		return mDeviceName;
	}

	public static String getIMEI() {
		if (StringUtils.isEmpty(mImei)) {
			initIMEI();
		}
		return mImei;
	}

	public static String getUDID() {
		if (StringUtils.isEmpty(mUDID)) {
			initUDID();
		}
		return mUDID;
	}

	public static void init(Context context) {
		mContext = context;
		initUDID();
		initIMEI();
		initDeviceName();
	}

	private static void initDeviceName() {
		try {
			// The device name is read from its own cache key; on a miss it is filled from the
			// device's model name.
			String deviceName = AppCacheUtils.get(mContext).getString(Consts.Cache.DEVICE_NAME);
			if (TextUtils.isEmpty(deviceName)) {
				deviceName = Build.MODEL;
				AppCacheUtils.get(mContext).put(Consts.Cache.DEVICE_NAME, deviceName);
			}
			mDeviceName = deviceName;
		} catch (Exception e) {

		}
	}

	/**
	 * Errors leave mImei as it was, so getIMEI tries again on its next call while the value is
	 * empty.
	 */
	private static void initIMEI() {
		try {
			String imei = AppCacheUtils.get(mContext).getString(Consts.Cache.IMEI);
			if (TextUtils.isEmpty(imei)) {
				imei = Utils.getIMEI(mContext);
				AppCacheUtils.get(mContext).put(Consts.Cache.IMEI, imei);
			}
			mImei = imei;
		} catch (Exception e) {

		}
	}

	/**
	 * A cached UDID is reused only if it is 8 to 16 characters long; a 20-character value, for
	 * example, is replaced, and the new one is cached. If anything throws, the UDID comes straight
	 * from Utils and is not cached.
	 */
	private static void initUDID() {
		try {
			String udid = AppCacheUtils.get(mContext).getString(Consts.Cache.UDID);
			if (TextUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
				udid = Utils.getUDID(mContext);
				AppCacheUtils.get(mContext).put(Consts.Cache.UDID, udid);
			}
			mUDID = udid;
		} catch (Exception e) {
			mUDID = Utils.getUDID(mContext);
		}
	}

}

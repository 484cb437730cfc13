/*
 * Thin wrappers over android.util.Log that tag every message "AdSDK" at info, debug or error
 * level.
 */
package com.tencent.singlegame.adsdk.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtils {
	private static final String TAG = "AdSDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

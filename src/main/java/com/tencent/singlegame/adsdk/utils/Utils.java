/*
 * Static lookups of device and app facts: identifiers, package name, screen size, whether a class
 * exists, and the app label inside an apk file.
 */
package com.tencent.singlegame.adsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.UUID;

public class Utils {
	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// Lacking the permission, or having no telephony, gives "" here instead of null or a
			// thrown exception.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The device's ANDROID_ID when it has 8 to 16 characters, else 16 random hex digits.
	 */
	public static String getUDID(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		// An id that is null, unreadable, or outside 8 to 16 characters falls back to a random
		// value, so the fallback differs on each call.
		if (androidId != null && androidId.length() >= 8 && androidId.length() <= 16) {
			return androidId;
		}
		// The first 16 hex digits of the MD5 of a random UUID.
		return MD5.Md5(UUID.randomUUID().toString()).substring(0, 16);
	}

	public static boolean isClass(String className) {
		try {
			// Catching Throwable also turns errors raised while the class loads or links into
			// false.
			Class.forName(className);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static Point getScreenSize(Context context) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}

	/**
	 * The label of the app in an apk file, or "" when the file is no apk.
	 */
	public static String getAppLabel(PackageManager pm, String apkPath) {
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return "";
		}
		// The archive's info has no source paths set, so without these two lines the label can't
		// be read from the apk's resources.
		info.applicationInfo.sourceDir = apkPath;
		info.applicationInfo.publicSourceDir = apkPath;
		return String.valueOf(pm.getApplicationLabel(info.applicationInfo));
	}
}

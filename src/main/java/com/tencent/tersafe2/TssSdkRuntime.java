/*
 * Finds the running application and the resumed activity by reflection on the process's
 * ActivityThread, and builds lookups of the package name, package info and paths on top of them.
 * Each reflective lookup catches its failure, reports it to the native side through
 * TssNativeMethod.logException and answers null, so callers have to check for null.
 */
package com.tencent.tersafe2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app and the activity in front, which the handlers work on. Nobody hands them to the SDK,
 * so they are found through the process's ActivityThread.
 */
public class TssSdkRuntime {
	private static Object activityThread() throws Exception {
		// currentActivityThread is static, so it is invoked with a null receiver.
		return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
	}

	private static Object field(Class<?> cls, Object obj, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		// setAccessible lets the private field be read.
		field.setAccessible(true);
		return field.get(obj);
	}

	/** The resumed activity, or null. */
	public static Activity getCurrentActivity() {
		try {
			Object thread = activityThread();
			// mActivities holds one record per activity; the loop returns the first whose activity
			// has mResumed set, and with none resumed the method answers null.
			for (Object record : ((Map<?, ?>) field(thread.getClass(), thread, "mActivities")).values()) {
				Activity activity = (Activity) field(record.getClass(), record, "activity");
				if (activity != null && (Boolean) field(Activity.class, activity, "mResumed")) {
					return activity;
				}
			}
		} catch (Exception e) {
			TssNativeMethod.logException(e);
		}
		return null;
	}

	public static Context getAppContext() {
		try {
			// currentApplication is static as well, looked up on the class of the thread object.
			return (Context) activityThread().getClass().getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			TssNativeMethod.logException(e);
			return null;
		}
	}

	public static String getPackageName() {
		Context ctx = getAppContext();
		return ctx == null ? null : ctx.getPackageName();
	}

	public static PackageInfo getPackageInfo() {
		Context ctx = getAppContext();
		try {
			// A package not found gives null, as does a missing app context.
			return ctx == null ? null : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getApkDataDir(Context ctx) {
		return ctx.getApplicationInfo().dataDir;
	}

	public static String getFilesDir(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath();
	}

	/** Sends the package of each installed app. */
	public static void getInstalledAppsInfo(PackageManager pm) {
		// Flags 0 ask only for the basic package info, which is enough for the package name.
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			TssNativeMethod.sendStr("installed_app:" + info.packageName);
		}
	}
}

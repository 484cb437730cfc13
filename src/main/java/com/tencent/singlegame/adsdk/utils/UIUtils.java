/*
 * Helpers for screen density and for checking whether a context is a live activity.
 */
package com.tencent.singlegame.adsdk.utils;

import android.app.Activity;
import android.content.Context;

import com.tencent.singlegame.adsdk.logic.AdSDKInner;

public class UIUtils {
	public static float density = 1.0f;

	public static float getDensity() {
		// Reads the density from the SDK context on every call and also keeps it in the public
		// field for code that reads the field directly.
		density = AdSDKInner.getInstance().getContext().getResources().getDisplayMetrics().density;
		return density;
	}

	/**
	 * Whether the context is an activity that is not finishing.
	 */
	public static boolean checkActivityRunning(Context context) {
		// An application or service context is never an Activity, so it gives false.
		return context instanceof Activity && !((Activity) context).isFinishing();
	}
}

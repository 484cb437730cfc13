/*
 * Stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here): only
 * the members the game calls; each call is recorded as one Logcat line (tag "TalkingData") with
 * its values.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
	static void record(Object... call) {
		Log.i("TalkingData", Arrays.toString(call));
	}

	public static void init(Context context, String appId, String channel) {
		record("init", appId, channel);
	}

	public static void onResume(Activity activity) {
		record("onResume", activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		record("onPause", activity.getClass().getSimpleName());
	}

	public static void onEvent(String eventId, Map<String, Object> parameters) {
		record("onEvent", eventId, new TreeMap<String, Object>(parameters));
	}
}

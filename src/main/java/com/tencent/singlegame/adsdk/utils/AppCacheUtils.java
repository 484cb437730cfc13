/*
 * A process-wide wrapper over one private SharedPreferences file, made on first use from the
 * application context. Each write commits at once, and JSON objects are stored as their string
 * form.
 */
package com.tencent.singlegame.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持久化的键值缓存：字符串、长整数和JSON对象
 */
public class AppCacheUtils {
	private static AppCacheUtils instance = null;
	private final SharedPreferences prefs;

	private AppCacheUtils(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("tencent_singlegame_adsdk_cache", Context.MODE_PRIVATE);
	}

	public static synchronized AppCacheUtils get(Context context) {
		if (instance == null) {
			instance = new AppCacheUtils(context);
		}
		return instance;
	}

	public void put(String key, String value) {
		// commit blocks until the value is written, so many calls in a row on the main thread will
		// stall it.
		prefs.edit().putString(key, value).commit();
	}

	public void put(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public JSONObject getJSONObject(String key) {
		String json = getString(key);
		try {
			// A missing key gives null, and so does stored text that does not parse as a JSON
			// object.
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}

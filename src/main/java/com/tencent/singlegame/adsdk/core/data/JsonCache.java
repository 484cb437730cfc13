/*
 * Caches response JSON in a SQLite table keyed by URL, and stamps each row with an absolute expiry
 * time in milliseconds. saveJson replaces any row for the same URL and sets its expiry to now plus
 * the given span; getJson returns the text only while that time has not passed, and the NO_RECORD
 * marker otherwise. Every access goes through one lazily built helper; deleteExpiredJson removes
 * stale rows.
 */
package com.tencent.singlegame.adsdk.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 网络返回JSON的缓存：每条记录按请求地址保存，过期后不再返回
 */
public class JsonCache {
	public static final String NO_RECORD = "no_record";
	/** 缓存有效期：一天 */
	public static final long EXPIRE_TIME = 24L * 60 * 60 * 1000;
	private static JsonCacheHelper sHelper = null;

	public static class JsonCacheHelper extends SQLiteOpenHelper {
		JsonCacheHelper(Context context) {
			// The application context keeps this long-lived helper from holding on to an activity.
			super(context.getApplicationContext(), "tencent_singlegame_adsdk_json.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE json_cache (url TEXT PRIMARY KEY, json TEXT NOT NULL, expire INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public void deleteExpiredJson() {
			getWritableDatabase().delete("json_cache", "expire < ?", new String[] { String.valueOf(System.currentTimeMillis()) });
		}
	}

	public static synchronized JsonCacheHelper getHelper(Context context) {
		if (sHelper == null) {
			sHelper = new JsonCacheHelper(context);
		}
		return sHelper;
	}

	/**
	 * Every URL gets the same one-day span; the argument is not consulted.
	 */
	public static long getExpireTime(String url) {
		return EXPIRE_TIME;
	}

	public static String getJson(Context context, String url) {
		Cursor cursor = getHelper(context).getReadableDatabase().query("json_cache", new String[] { "json" },
				"url = ? AND expire >= ?", new String[] { url, String.valueOf(System.currentTimeMillis()) }, null, null, null);
		try {
			// An expired row stays in the table until deleteExpiredJson runs, but the query's
			// expire >= now condition keeps it from being returned.
			return cursor.moveToFirst() ? cursor.getString(0) : NO_RECORD;
		} finally {
			cursor.close();
		}
	}

	public static void saveJson(Context context, String url, String json, long expireTime) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("json", json);
		// Saving at time T with EXPIRE_TIME keeps the row readable until T + 86,400,000 ms.
		values.put("expire", System.currentTimeMillis() + expireTime);
		// CONFLICT_REPLACE overwrites the row for a URL already stored, since url is the primary
		// key.
		getHelper(context).getWritableDatabase().insertWithOnConflict("json_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}

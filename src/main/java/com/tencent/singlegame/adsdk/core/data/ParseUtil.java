/*
 * JSON readers that tolerate null: a null object or a missing key gives "" or 0, and the isNull
 * check also turns an explicit JSON null into "".
 */
package com.tencent.singlegame.adsdk.core.data;

import org.json.JSONObject;

/**
 * 读取JSON字段：缺失时字符串为 ""，数字为 0
 */
public class ParseUtil {
	public static String parseString(JSONObject json, String key) {
		return json == null || json.isNull(key) ? "" : json.optString(key, "");
	}

	public static long parseLong(JSONObject json, String key) {
		return json == null ? 0 : json.optLong(key, 0);
	}
}

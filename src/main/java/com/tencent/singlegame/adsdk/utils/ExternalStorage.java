/*
 * Returns a new map that holds only the primary external storage directory, under the key
 * "sdCard".
 */
package com.tencent.singlegame.adsdk.utils;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 外部存储位置，"sdCard" 为主外部存储
 */
public class ExternalStorage {
	public static Map<String, File> getAllStorageLocations() {
		Map<String, File> locations = new HashMap<String, File>();
		locations.put("sdCard", Environment.getExternalStorageDirectory());
		return locations;
	}
}

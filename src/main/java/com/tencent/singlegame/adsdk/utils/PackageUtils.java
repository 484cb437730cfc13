package com.tencent.singlegame.adsdk.utils;

import android.content.Context;

/**
 * 静默安装
 */
public class PackageUtils {
	/**
	 * Installs an apk silently with "pm install -r"; a positive answer is success. Without the
	 * rights for it the answer is not positive and the caller opens the installer instead.
	 */
	public static int install(Context context, String filePath) {
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "pm", "install", "-r", filePath });
			// Blocks until pm exits; exit 0 maps to 1, any other exit or an exception to -1.
			return process.waitFor() == 0 ? 1 : -1;
		} catch (Exception e) {
			return -1;
		}
	}
}

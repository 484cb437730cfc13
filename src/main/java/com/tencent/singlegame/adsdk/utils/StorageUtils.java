/*
 * Chooses the directory for the SDK's image disk cache: a folder under Consts.CACHE_FOLDER when a
 * write probe there succeeds, otherwise a folder in the app's internal cache directory. Both
 * choices end in adsdkImgCache, and getImageDiskCacheDir appends the file name to whichever path
 * was chosen.
 */
package com.tencent.singlegame.adsdk.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.singlegame.adsdk.logic.Consts;

import java.io.File;

public class StorageUtils {
	public static File getImageDiskCacheDir(Context context, String fileName) {
		String cachePath = getImageDiskCacheDirPath(context);
		return new File(cachePath + File.separator + fileName);
	}

	public static String getImageDiskCacheDirPath(Context context) {
		String cachePath = "";
		// The probe runs on every call and touches the file system each time; its result is not
		// cached.
		boolean flag = getSDCardWritale();
		if (flag) {
			cachePath = Consts.CACHE_FOLDER + File.separator + "adsdkImgCache";
		} else {
			cachePath = context.getCacheDir().getPath() + File.separator + "adsdkImgCache";
		}
		return cachePath;
	}

	// 判断sdcard中是否有写的权限
	private static boolean getSDCardWritale() {
		boolean bFlag = false;
		// A null Consts.CACHE_FOLDER skips the probe and returns false.
		if (Consts.CACHE_FOLDER != null) {
			boolean bMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			if (bMounted) {
				String path = Consts.CACHE_FOLDER + File.separator + "adsdkImgCache";
				try {
					File tempFile = null;
					File pathFile = new File(path);
					if (!pathFile.exists()) {
						pathFile.mkdirs();
					}
					tempFile = new File(path + File.separator + "testWrite.txt");
					if (tempFile != null) {
						// A missing test file is created and an existing one is deleted, so
						// repeated probes alternate between the two; both count as writable. Only
						// an exception, such as an IOException from createNewFile, yields false,
						// because the return values of mkdirs, createNewFile and delete are
						// ignored.
						if (!tempFile.exists()) {
							tempFile.createNewFile();
							bFlag = true;
						} else {
							tempFile.delete();
							bFlag = true;
						}
					}
				} catch (Exception e) {
					bFlag = false;
				}
			} else {
				// Returns false when external storage is not mounted.
				bFlag = false;
			}
		}
		return bFlag;
	}
}

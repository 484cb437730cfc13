/*
 * Reads the channel id from the zip archive comment of an apk file and closes the archive even
 * when reading fails; the result is null when the archive has no comment.
 */
package com.tencent.singlegame.adsdk.utils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 渠道号写在apk（zip）的注释中
 */
public class ApkUtils {
	public static String readChannelId(File apk) throws IOException {
		ZipFile zip = new ZipFile(apk);
		try {
			return zip.getComment();
		} finally {
			zip.close();
		}
	}
}

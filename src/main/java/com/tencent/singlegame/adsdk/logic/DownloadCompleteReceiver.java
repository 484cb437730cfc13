/*
 * Handles the system download-complete broadcast. It looks up the finished download by id and, if
 * it succeeded, installs the APK from its local path. It then reads the DownloadInfo that
 * DownloadService stored through DownloadHelper.putDownloadInfo, sends two stat requests through
 * AdNetworkHandler and records the app label with a timestamp in AppCacheUtils.
 */
package com.tencent.singlegame.adsdk.logic;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.singlegame.adsdk.utils.AppCacheUtils;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.PackageUtils;
import com.tencent.singlegame.adsdk.utils.Utils;

/**
 * 用途：监听下载结果，安装apk并上报下载统计
 *
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// -1 is the default when the extra is absent, and such broadcasts are skipped.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadId != -1) {
				Cursor cursor = null;
				try {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					DownloadManager downloadManager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					// Filtering by one id yields at most one row.
					cursor = downloadManager.query(query);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int status = cursor.getInt(cursor
									.getColumnIndex(DownloadManager.COLUMN_STATUS));
							// Failed or unfinished downloads do nothing: no install and no stats.
							if (DownloadManager.STATUS_SUCCESSFUL == status) {
								
								String localUrl = cursor
										.getString(cursor
												.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
								
								Uri uri = Uri
										.parse(localUrl);
								String apkPath = uri.getPath();
								
								// A result above zero counts as success; zero or less falls back
								// to the intent-based installer.
								boolean installPKSuccess = PackageUtils
										.install(context, apkPath) > 0;

								if(!installPKSuccess){

									DownloadHelper.installAPK(Uri
											.parse(localUrl),
											localUrl);
								}

								String appName = Utils.getAppLabel(context.getPackageManager(), apkPath);

								// The lookup checks memory first and then the "downloadInfo_<id>"
								// cache entry, so it can succeed after a process restart.
								DownloadHelper.DownloadInfo downloadInfo = DownloadHelper
										.from(context)
										.getDownloadInfoByDownloadId(downloadId);
								// Downloads without stored info are installed but not reported.
								if (downloadInfo != null) {
									String downloadTlogScene = String
											.valueOf(downloadInfo.downloadTlogScene);
									AdNetworkHandler
											.getInstance()
											.sendDownloadLogRequest(
													downloadInfo.downloadGameAppid,
													downloadTlogScene);

									AdNetworkHandler
											.getInstance()
											.sendDownloadTLogStat(
													downloadInfo.downloadTlogScene,
													downloadInfo.downloadGameAppid,appName);

									AppCacheUtils
									.get(context)
									.put(appName, System.currentTimeMillis());
									
									LogUtils.i("下载游戏：" + appName + " 成功！");
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the cursor even when a step above throws.
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

}

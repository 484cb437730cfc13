/*
 * IntentService that runs downloads queued by startActionDownload, one intent at a time on its
 * worker thread. If the system downloads provider is disabled, it streams the URL into a cache
 * folder itself. Otherwise it enqueues a DownloadManager request, records a DownloadInfo through
 * DownloadHelper and polls the row until it ends. While it polls, later intents wait. The context
 * comes from AdSDKInner, not from the service.
 */
package com.tencent.singlegame.adsdk.logic;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class DownloadService extends IntentService {

	/**
	 * A null value here makes handleActionDownload return without doing anything.
	 */
	private Context mContext;
	private DownloadManager manager;

	/**
	 * Exceptions from the AdSDKInner lookup are swallowed and leave mContext null.
	 */
	public DownloadService() {
		super("DownloadService");
		try {
			initDownManager();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * These extra keys must match the ones read in onHandleIntent.
	 */
	public static void startActionDownload(Context context, String url,
			String fileName, String apkName, String name,
			int tlogDownloadScene, int downloadAdIndex, String gameAppid) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		intent.putExtra("apkname", apkName);
		intent.putExtra("filename", fileName);
		intent.putExtra("tlogscene", tlogDownloadScene);
		intent.putExtra("index", downloadAdIndex);
		intent.putExtra("appId", gameAppid);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			try {
				String url = intent.getStringExtra("url");
				String name = intent.getStringExtra("name");
				String apkname = intent.getStringExtra("apkname");
				String fileName = intent.getStringExtra("filename");
				// Missing int extras default to 0.
				int tlogDownloadScene = intent.getIntExtra("tlogscene", 0);
				int downloadAdIndex = intent.getIntExtra("index", 0);
				String gameAppid = intent.getStringExtra("appId");
				// url, name and apkname are required, and invalid URLs are dropped without notice.
				if (url != null && name != null && apkname != null) {
					boolean validUrl = URLUtil.isValidUrl(url);
					if (validUrl) {
						handleActionDownload(url, fileName, apkname, name,
								tlogDownloadScene, downloadAdIndex, gameAppid);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initDownManager() {
		mContext = AdSDKInner.getInstance().getContext();
	}

	private void handleActionDownload(String url, String fileName,
			String apkname, String localName, int tlogDownloadScene,
			int downloadAdIndex, String gameAppid) {
		if (mContext == null) {
			return;
		}
		// 系统下载组件被停用时自行下载（下载列表界面在不在都一样）
		if (!resolveEnable(mContext)) {
			// No DownloadManager broadcast follows this path, so DownloadCompleteReceiver neither
			// installs nor reports these files.
			try {
				URL urlObj = new URL(url);

				URLConnection conn = urlObj.openConnection();
				conn.connect();
				// contentLenght当要下载的文件的大小，后台返回的
				int contentLenght = conn.getContentLength();

				InputStream inStream = new BufferedInputStream(
						conn.getInputStream());

				long sumReaded = 0;
				int readed = 0;

				// mkdirs creates the folder if needed, so the FileOutputStream below can be
				// opened.
				new File(Consts.CACHE_FOLDER, "tencent_adsdkDownload").mkdirs();
				FileOutputStream outStream = new FileOutputStream(
						Consts.CACHE_FOLDER + "/tencent_adsdkDownload/" + fileName);

				byte[] data = new byte[1024];
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((readed = inStream.read(data)) != -1) {
					sumReaded += readed;
					outStream.write(data, 0, readed);
				}

				outStream.flush();
				outStream.close();

				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			manager = (DownloadManager) mContext
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Request request = new Request(Uri.parse(url));
			// Both mobile and Wi-Fi are allowed, and roaming is refused on the next line.
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
					| Request.NETWORK_WIFI);

			request.setAllowedOverRoaming(false);

			// 设置文件类型
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The type comes from the URL's extension; MimeTypeMap returns null for unknown
			// extensions.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);

			// 在通知栏中显示，默认就是显示的
			try {
				// The else branch calls a method older platforms may lack, and the
				// NoSuchMethodError catch lets the request continue there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				} else {
					request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
				}
			} catch (Exception e) {
			} catch (NoSuchMethodError e) {
			}

			request.setVisibleInDownloadsUi(true);
			// 外部存储下载目录下的sdk下载文件夹
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					"/tencent_singlegame_sdk_download/" + fileName);

			request.setTitle(apkname);
			request.setDescription("下载完后请点击打开");

			// The id returned here is the one the completion broadcast carries, so the info is
			// stored right away, with apkname as both game name and pack name.
			long downloadId = manager.enqueue(request);
			DownloadHelper.from(AdSDKInner.getInstance().getContext())
					.putDownloadInfo(downloadId, gameAppid, apkname, apkname,
							tlogDownloadScene, downloadAdIndex);

			// 循环查询
			boolean isDowning = true;
			// Pending, running and paused keep the loop going; success, failure or a vanished row
			// ends it.
			while (isDowning) {
				Query query = new Query();
				query.setFilterById(downloadId);
				Cursor cursor = manager.query(query);
				if (!cursor.moveToFirst()) {
					cursor.close();
					break;
				}

				int soFarBytes = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				int totalBytes = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// 更新状态
				if (status == DownloadManager.STATUS_SUCCESSFUL
						|| status == DownloadManager.STATUS_FAILED) {
					isDowning = false;
				}
				int progress = 0;
				if (totalBytes > 0) {
					// Double math avoids int overflow in soFarBytes * 100; e.g. 512 of 2048 bytes
					// gives 25.
					progress = (int) (((soFarBytes * 100.0) / totalBytes));
				}
				cursor.close();

			}
		}

	}

	/**
	 * True only on Gingerbread or later when the system DownloadList activity resolves; any
	 * exception gives false.
	 */
	public static boolean isDownloadManagerAvailable(Context context) {
		boolean usable = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClassName("com.android.providers.downloads.ui",
						"com.android.providers.downloads.ui.DownloadList");
				final PackageManager packageManager = context
						.getPackageManager();
				List<ResolveInfo> list = packageManager.queryIntentActivities(
						intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					usable = true;
				}
			}
		} catch (Exception e) {
		}
		return usable;
	}

	/**
	 * 
	 * @Description: 下载服务是否已开启
	 */
	private static boolean resolveEnable(Context context) {
		// Reports whether the downloads provider is enabled. Up to JELLY_BEAN_MR2,
		// DISABLED_UNTIL_USED is not counted as disabled. Any exception, such as the package not
		// existing, returns false and forces the direct-download path.
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = "com.android.providers.downloads";
			int state = pm.getApplicationEnabledSetting(packageName);
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
						|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
					return false;
				} else
					return true;
			} else {
				if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
						|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
						|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
					return false;
				} else
					return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

}

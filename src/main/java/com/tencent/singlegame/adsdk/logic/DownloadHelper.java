/*
 * Starts APK downloads and keeps per-download metadata. downloadApk checks the URL, derives a file
 * name and passes the work to DownloadService. After enqueuing, the service calls putDownloadInfo,
 * which keeps a DownloadInfo in memory and as JSON in AppCacheUtils. DownloadCompleteReceiver
 * reads it back by download id. installAPK is static and opens the APK through AdSDKInner's
 * context.
 */
package com.tencent.singlegame.adsdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tencent.singlegame.adsdk.utils.AppCacheUtils;
import com.tencent.singlegame.adsdk.utils.FileUtils;
import com.tencent.singlegame.adsdk.utils.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：apk下载的辅助管理类
 * 类名：DownloadHelper.java
 */
public class DownloadHelper {

	/**
	 * Created lazily by from; every later call returns this same object.
	 */
	static private DownloadHelper instance = null;

	private Context mContext;

	private DownloadHelper(Context context) {
		super();
		mContext = context;
	}

	/**
	 * The context from the first call is kept, and context arguments on later calls are ignored.
	 */
	public static DownloadHelper from(Context context) {
		if (instance == null) {
			instance = new DownloadHelper(context);
		}
		return instance;
	}

	/**
	 * Returns null when the URL is invalid or guessFileName throws, so the caller stops.
	 */
	private String getFileNameFromURL(String url) {
		String fileName = null;
		try {
			if (URLUtil.isValidUrl(url)) {
				fileName = URLUtil.guessFileName(url, null, null);
			}
		} catch (Exception e) {
		}
		return fileName;
	}

	/**
	 * Below Gingerbread it fires a VIEW intent with the package-archive type. Otherwise it hides
	 * the SDK's ad views, moves to the home screen and opens the file with FileUtils. Only path is
	 * read; filePath is not.
	 */
	public static void installAPK(Uri path, String filePath) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				Intent mmIntent = new Intent();
				mmIntent.setAction(Intent.ACTION_VIEW);
				mmIntent.addCategory("android.intent.category.DEFAULT");
				mmIntent.setType("application/vnd.android.package-archive");
				mmIntent.setData(path);

				// setType and setData each clear the other, so this combined call is what leaves
				// both the data and the type set.
				mmIntent.setDataAndType(path,
						"application/vnd.android.package-archive");
				mmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AdSDKInner.getInstance().getContext().startActivity(mmIntent);
			} else {
				AdSDKInner.getInstance().hideAllAdViewInner();

				// 先回到桌面，再打开apk文件
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				AdSDKInner.getInstance().getContext().startActivity(i);

				File apkFile = new File(path.getPath());

				// If the file is missing, the user is left on the home screen with nothing opened.
				if (apkFile.exists()) {
					FileUtils.openFile(
							apkFile,AdSDKInner.getInstance().getContext());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void destory() {

	}

	public void downloadApk(String url, String apkName, int tlogDownloadScene,
			int downloadAdIndex, String gameAppid) {
		try {
			// Rejects null, length up to 3, or no ".apk"/".APK" anywhere in the URL; a mixed case
			// like ".Apk" is rejected.
			if (url == null || url.length() <= 3
					|| !(url.contains(".apk") || url.contains(".APK"))) {
				LogUtils.e("url not a valid:" + url);
				return;
			}
			String filename;

			try {
				filename = url.substring(url.lastIndexOf('/') + 1, url.length());
			} catch (Exception e) {
				filename = getFileNameFromURL(url);
			}
			if (filename == null) {
				LogUtils.e("url filename is null !");
				return;
			}
			Toast.makeText(mContext.getApplicationContext(), "开始下载" + apkName,
					Toast.LENGTH_LONG).show();
			// apkName fills both the apkName and name arguments.
			DownloadService.startActionDownload(mContext, url, filename,
					apkName, apkName, tlogDownloadScene, downloadAdIndex,
					gameAppid);
		} catch (Exception e) {
		}
	}

	/**
	 * Same behavior as downloadApk.
	 */
	public void downloadUrl(String url, String apkName, int tlogDownloadScene,
			int downloadAdIndex, String gameAppid) {
		downloadApk(url, apkName, tlogDownloadScene, downloadAdIndex, gameAppid);
	}

	/**
	 * The service's worker thread writes here and the receiver reads on the main thread, which is
	 * why a concurrent map is used.
	 */
	private Map<Long, DownloadInfo> downinfoMap = new ConcurrentHashMap<Long, DownloadInfo>();

	/**
	 * 下载游戏相关信息记录
	 * 类名：DownloadInfo.java
	 */
	public static class DownloadInfo {
		public long downloadId;
		public int downloadTlogScene;
		public int downloadAdIndex;
		public String downloadGameAppid;
		public String downloadGameName;
		public String downloadPackName;

		public void fromJsonObj(JSONObject jsonObj){
			if (jsonObj != null) {
				// getLong, getInt and getString throw on a missing key, so fields read before that
				// key keep their new values and the rest stay at defaults.
				try {
					downloadId = jsonObj.getLong("downloadId");
					downloadTlogScene = jsonObj.getInt("downloadTlogScene");
					downloadAdIndex = jsonObj.getInt("downloadAdIndex");
					downloadGameAppid = jsonObj.getString("downloadGameAppid");
					downloadGameName = jsonObj.getString("downloadGameName");
					downloadPackName = jsonObj.getString("downloadPackName");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		public JSONObject toJsonObj() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("downloadId", downloadId);
				jsonObj.put("downloadTlogScene", downloadTlogScene);
				jsonObj.put("downloadAdIndex", downloadAdIndex);
				jsonObj.put("downloadGameAppid", downloadGameAppid);
				jsonObj.put("downloadGameName", downloadGameName);
				jsonObj.put("downloadPackName", downloadPackName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObj;
		}
	}

	public DownloadInfo getDownloadInfoByDownloadId(long downloadId) {
		DownloadInfo downloadInfo = null;
		// A hit from the cache is not put back into the map, so each later miss reads the cache
		// again; the result is null when neither has the id.
		if (downinfoMap.containsKey(downloadId)) {
			downloadInfo = downinfoMap.get(downloadId);
		} else {
			String downloadInfoKey = "downloadInfo_" + downloadId;
			JSONObject jsonObj = AppCacheUtils.get(mContext).getJSONObject(downloadInfoKey);
			if (jsonObj != null) {
				downloadInfo = new DownloadInfo();
				downloadInfo.fromJsonObj(jsonObj);
			}
		}
		return downloadInfo;
	}

	public void putDownloadInfo(long downloadId, String gameAppid,
			String gameName, String gamePack, int tlogDownloadScene,
			int downloadAdIndex) {
		DownloadInfo info = new DownloadInfo();
		info.downloadGameName = gameName;
		info.downloadPackName = gamePack;
		info.downloadGameAppid = gameAppid;
		info.downloadId = downloadId;
		info.downloadAdIndex = downloadAdIndex;
		info.downloadTlogScene = tlogDownloadScene;
		// In memory the first entry for an id wins, while the cache entry below is overwritten on
		// each call.
		if(!downinfoMap.containsKey(downloadId)){
			downinfoMap.put(downloadId, info);
		}
		String downloadInfoKey = "downloadInfo_" + downloadId;
		JSONObject jsonObj = info.toJsonObj();
		AppCacheUtils.get(mContext).put(downloadInfoKey, jsonObj);
	}
	

}

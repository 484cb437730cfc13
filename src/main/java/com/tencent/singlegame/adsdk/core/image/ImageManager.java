/*
 * Serves bitmaps by URL from a 32-entry in-memory LRU cache, then from a disk cache file named
 * after the URL, and otherwise downloads the file on a two-thread pool. mWaiting maps each URL
 * being downloaded to its token/listener pairs, so a second request for the same URL joins that
 * list instead of starting another download. When a download ends its pairs are taken out under
 * the lock and the bitmap is put in memory; on success every listener is then called on the main
 * thread. stop drops queued and running work and forgets all waiters.
 */
package com.tencent.singlegame.adsdk.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.tencent.singlegame.adsdk.core.Request;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按URL加载图片：先查内存，再查磁盘缓存目录，都没有时后台下载，
 * 下载完成后在主线程通知每个等待该图片的监听器
 */
public class ImageManager {
	private static ImageManager instance = null;
	private final Context mContext;
	/**
	 * The 32 counts entries, since sizeOf is not overridden, so up to 32 bitmaps of any size are
	 * kept.
	 */
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(32);
	private final Map<String, List<Object[]>> mWaiting = new HashMap<String, List<Object[]>>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	private ImageManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ImageManager from(Context context) {
		if (instance == null) {
			instance = new ImageManager(context);
		}
		return instance;
	}

	/**
	 * Answers the image at once when it is in memory or on disk; else starts loading it and
	 * answers null, and the listener hears of it later under the token.
	 */
	public synchronized Bitmap loadImage(final String url, String token, IImageManagerListener listener) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = mMemory.get(url);
		// A recycled bitmap can't be drawn, so it counts as a miss and is loaded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		final File file = StorageUtils.getImageDiskCacheDir(mContext, ImageUtils.getFileNameFromUrl(url));
		if (file.exists() && (bitmap = BitmapFactory.decodeFile(file.getPath())) != null) {
			mMemory.put(url, bitmap);
			return bitmap;
		}
		List<Object[]> waiting = mWaiting.get(url);
		// Only the first request for a URL schedules a download; later ones just add their
		// listener.
		if (waiting == null) {
			waiting = new ArrayList<Object[]>();
			mWaiting.put(url, waiting);
			mExecutor.execute(new Runnable() {
				public void run() {
					download(url, file);
				}
			});
		}
		if (listener != null) {
			// Each pair is token first and listener second, matching the casts in download.
			waiting.add(new Object[] { token, listener });
		}
		return null;
	}

	private void download(final String url, File file) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			byte[] data = Request.readStream(in);
			conn.disconnect();
			// The file goes to disk before decoding, so later loads find it even after memory has
			// evicted the bitmap.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			bitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			LogUtils.e("image load failed:" + url + " " + e);
		}
		final List<Object[]> waiting;
		// Taking the waiters and caching the bitmap under one lock stops loadImage from adding a
		// listener to a list that was already taken.
		synchronized (this) {
			waiting = mWaiting.remove(url);
			if (bitmap != null) {
				mMemory.put(url, bitmap);
			}
		}
		// On a failed download the waiters are dropped without a call, so their listeners hear
		// nothing.
		if (bitmap != null && waiting != null) {
			final SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
			mMainHandler.post(new Runnable() {
				public void run() {
					for (Object[] w : waiting) {
						((IImageManagerListener) w[1]).onReturnImage((String) w[0], url, ref);
					}
				}
			});
		}
	}

	public synchronized void stop() {
		mExecutor.shutdownNow();
		// A fresh pool replaces the shut one so loadImage can schedule downloads again.
		mExecutor = Executors.newFixedThreadPool(2);
		mWaiting.clear();
	}
}

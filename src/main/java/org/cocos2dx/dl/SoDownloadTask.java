/*
 * Runs one HTTP download as an AsyncTask: onPreExecute, onProgressUpdate and onPostExecute run on
 * the main thread and pass events to the notifier, while doInBackground streams the body to disk.
 * Only the first URL given to execute is used. The result is 0 on success, or -1 with _error set
 * to the HTTP status or the exception text.
 */
package org.cocos2dx.dl;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the resource zip into savePath/2dxlib.zip and reports begin, progress in percent and
 * the end (0 on success) to its notifier.
 */
public class SoDownloadTask extends AsyncTask<String, Integer, Integer>
{
	static String TAG = "SoDownloadTask";
	public static final String ZIP_NAME = "2dxlib.zip";
	private String _savePath = "";
	private SoDownLoadInterface _notifier = null;
	private String _error = "";

	public SoDownloadTask(Activity act, String savePath, SoDownLoadInterface notifier)
	{
		_savePath = savePath;
		_notifier = notifier;
	}

	@Override
	protected void onPreExecute()
	{
		_notifier.onDownloadBegin();
	}

	@Override
	protected Integer doInBackground(String... urls)
	{
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(5 * 1000);
			// Any status other than 200, including other 2xx codes, ends the task as a failure
			// without creating the file.
			if (conn.getResponseCode() != 200) {
				_error = "HTTP " + conn.getResponseCode();
				return -1;
			}
			// getContentLength is -1 when the server sends no length, which keeps every percent at
			// 0.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(_savePath, ZIP_NAME));
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// 4,096 of 8,192 bytes gives 50; only changes are published, so at most 101
				// updates go out.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					publishProgress(percent);
				}
			}
			out.close();
			in.close();
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "download failed", e);
			_error = e.toString();
			return -1;
		} finally {
			// The connection is closed on every path, including the early return for a non-200
			// status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		_notifier.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(Integer code)
	{
		_notifier.onDownloadEnding(code, _error);
	}
}

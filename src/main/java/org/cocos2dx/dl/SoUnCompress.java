/*
 * Unpacks a zip archive into a folder on a worker thread and reports to a Handler by message code.
 * The validity check and creating the destination run on the caller's thread, so a bad archive is
 * thrown as a ZipException. After that, results arrive only as messages: begin, then repeated
 * percents, then either a final 100 with end, or an error.
 */
package org.cocos2dx.dl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Unpacks a zip off the main thread and tells the handler: 10000 begin, 10001 progress (percent
 * under "PERCENT"), 10002 end, 10003 error.
 */
public class SoUnCompress
{
	public static final int MSG_BEGIN = 10000;
	public static final int MSG_PROGRESS = 10001;
	public static final int MSG_END = 10002;
	public static final int MSG_ERROR = 10003;

	public static void unZipFileWithProgress(final File zipFile, final String dest, final Handler handler,
			final boolean isDeleteZip) throws ZipException
	{
		final ZipFile zFile = new ZipFile(zipFile);
		if (!zFile.isValidZipFile()) {
			throw new ZipException("not a valid zip file: " + zipFile);
		}
		new File(dest).mkdirs();
		// With run-in-thread set, extractAll returns at once and the extraction carries on in
		// zip4j's own thread, so the worker has to poll the monitor.
		zFile.setRunInThread(true);
		new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(MSG_BEGIN);
				ProgressMonitor monitor = zFile.getProgressMonitor();
				try {
					zFile.extractAll(dest);
					// Polls every 100 ms while the monitor reports BUSY, which gives about ten
					// progress messages a second.
					while (monitor.getState() == ProgressMonitor.State.BUSY) {
						sendPercent(handler, monitor.getPercentDone());
						Thread.sleep(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_ERROR);
					return;
				}
				// Success is read from the monitor's result, because extractAll has already
				// returned. The zip is deleted only on success, so a failed unpack leaves the
				// archive in place.
				if (monitor.getResult() == ProgressMonitor.Result.SUCCESS) {
					sendPercent(handler, 100);
					if (isDeleteZip) {
						zipFile.delete();
					}
					handler.sendEmptyMessage(MSG_END);
				} else {
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}
		}).start();
	}

	/**
	 * The percent travels in the message's Bundle under "PERCENT", the key the receiving handler
	 * has to read.
	 */
	private static void sendPercent(Handler handler, int percent)
	{
		Message msg = handler.obtainMessage(MSG_PROGRESS);
		Bundle data = new Bundle();
		data.putInt("PERCENT", percent);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}

package org.cocos2dx.ext;

import android.content.Context;
import android.util.Log;

/**
 * Logs a Java crash of the game before handing it on to the handler that was in place before.
 */
public class JavaForCrashHandler implements Thread.UncaughtExceptionHandler {
	public static String TAG = "JavaForCrashHandler";
	static JavaForCrashHandler m_single = null;
	private Thread.UncaughtExceptionHandler _defaultHandler = null;
	private boolean _installed = false;

	public static JavaForCrashHandler getInstance() {
		if (m_single == null) {
			m_single = new JavaForCrashHandler();
		}
		return m_single;
	}

	/**
	 * Installs only once. A second install would capture this handler as its own previous one, and
	 * a crash would then loop.
	 */
	public void init(Context ctx) {
		if (!_installed) {
			_installed = true;
			_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "crash in thread " + thread.getName(), ex);
		// With no previous handler, the crash is only logged.
		if (_defaultHandler != null) {
			_defaultHandler.uncaughtException(thread, ex);
		}
	}
}

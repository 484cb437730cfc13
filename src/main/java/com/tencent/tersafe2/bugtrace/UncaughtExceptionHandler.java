/*
 * Chains itself in front of the process-wide default uncaught-exception handler, keeping the
 * previous handler either as the system handler or as another handler. When a thread dies, it
 * first restores that previous handler as the default. It then sends the throwable's cause and
 * numbered frames to native code as "jcrash:". Finally it passes the exception on, preferring the
 * other handler, then the system one, and killing the process if neither was saved.
 */
package com.tencent.tersafe2.bugtrace;

import android.os.Process;

import com.tencent.tersafe2.TssNativeMethod;

@SuppressWarnings("unused")
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Holds the previous default handler only when its class name is the platform runtime handler
	 * named below.
	 */
	private Thread.UncaughtExceptionHandler mSystemExceptionHandler;
	/**
	 * Holds any other previous default handler. It takes precedence over the system handler both
	 * when restoring and when delegating.
	 */
	private Thread.UncaughtExceptionHandler mOtherExceptionHandler;

	public final synchronized void setupUncaughtExceptionHandler()
	{
		if (!SetupBugtrace.isBugtraceInitialized()) {
			return;
		}

		Thread.UncaughtExceptionHandler oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// With no existing default handler, nothing is installed; the handler only chains itself
		// when a previous handler is present.
		if (oldExceptionHandler != null) {
			String mySelf = this.getClass().getName();
			String oldHandler = oldExceptionHandler.getClass().getName();
			// Comparing class names means a repeated setup call, made after this class is already
			// the default, changes nothing, and no instance of this class is ever saved as the
			// previous handler.
			if (!mySelf.equals(oldHandler)) {
				if ("com.android.internal.os.RuntimeInit$UncaughtHandler".equals(oldHandler)) {
					mSystemExceptionHandler = oldExceptionHandler;
				} else {
					mOtherExceptionHandler = oldExceptionHandler;
				}
				Thread.setDefaultUncaughtExceptionHandler(this);
			}
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable)
	{
		if (!SetupBugtrace.isBugtraceInitialized()) {
			return;
		}

		if (mOtherExceptionHandler != null) {
			// The previous default is restored before reporting, so uncaught exceptions on other
			// threads from then on go to that handler rather than to this one.
			Thread.setDefaultUncaughtExceptionHandler(mOtherExceptionHandler);
		} else if (mSystemExceptionHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(mSystemExceptionHandler);
		}

		StringBuilder sb = new StringBuilder("[cause]:");
		sb.append(throwable.toString());
		sb.append("\n");
		sb.append("[stack]:");
		StackTraceElement[] stackArray = throwable.getStackTrace();
		for (int i = 0; i < stackArray.length; i++) {
			String stackInfo = String.format("[%02d]", i) + stackArray[i].toString() + "\n";
			sb.append(stackInfo);
		}

		// A failure while sending is swallowed so that the exception still reaches the chained
		// handler.
		try {
			TssNativeMethod.sendCmd("jcrash:" + sb.toString());
		} catch (Exception e) {

		}

		if (mOtherExceptionHandler != null) {
			mOtherExceptionHandler.uncaughtException(thread, throwable);
		} else if (mSystemExceptionHandler != null) {
			mSystemExceptionHandler.uncaughtException(thread, throwable);
		} else {
			// Only reached when no previous handler was saved, so the process ends here without
			// further handling.
			Process.killProcess(Process.myPid());
		}
	}
}

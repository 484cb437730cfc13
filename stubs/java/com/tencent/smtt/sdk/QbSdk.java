/*
 * Stand-in for the X5 web view SDK (a renderer, not rebuilt here): only the members the game
 * calls, handing on to android.webkit.WebView. The system web view is the core, so it is ready at once
 * and no X5 core is downloaded.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}

	public enum WebviewInitType {
		FIRSTUSE_AND_PRELOAD
	}

	public static void setTbsListener(TbsListener listener) {
	}

	/**
	 * Both callbacks run on the calling thread before this returns, unlike X5, which reports them
	 * later.
	 */
	public static void initX5Environment(Context context, WebviewInitType type, PreInitCallback callback) {
		callback.onCoreInitFinished();
		callback.onViewInitFinished(false);
	}
}

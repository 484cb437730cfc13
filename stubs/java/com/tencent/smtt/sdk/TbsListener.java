/*
 * Stand-in for the X5 web view SDK (a renderer, not rebuilt here): only the members the game
 * calls, handing on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
	void onDownloadFinish(int progress);

	void onInstallFinish(int progress);

	void onDownloadProgress(int progress);
}

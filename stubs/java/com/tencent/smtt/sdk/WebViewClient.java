/*
 * Stand-in for the X5 web view SDK (a renderer, not rebuilt here): only the members the game
 * calls, handing on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}
}

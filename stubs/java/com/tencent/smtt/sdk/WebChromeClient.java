/*
 * Stand-in for the X5 web view SDK (a renderer, not rebuilt here): only the members the game
 * calls, handing on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
	/** The page asks for a file; by default none is chosen. */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
		uploadFile.onReceiveValue(null);
	}
}

/*
 * Stand-in for the X5 web view SDK (a renderer, not rebuilt here): only the members the game
 * calls, handing on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
	void onReceiveValue(T value);
}

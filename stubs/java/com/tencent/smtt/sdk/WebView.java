/*
 * Stand-in for the X5 web view SDK (a renderer, not rebuilt here): only the members the game
 * calls, handing on to android.webkit.WebView. The X5 view is a FrameLayout; this one holds a system
 * web view and turns its callbacks into the X5 ones.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Wraps one system web view that fills the layout and forwards each call to it. Client callbacks
 * are raised again with this wrapper as the view, and only URL override, page start, page finish
 * and file choosing reach the game's clients.
 */
public class WebView extends FrameLayout {
	private final android.webkit.WebView view;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = new android.webkit.WebView(context);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void loadUrl(String url) {
		view.loadUrl(url);
	}

	public WebSettings getSettings() {
		return new WebSettings(view.getSettings());
	}

	public void setWebViewClient(final WebViewClient client) {
		view.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView v, String url) {
				client.onPageFinished(WebView.this, url);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		view.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public boolean onShowFileChooser(android.webkit.WebView v, final android.webkit.ValueCallback<Uri[]> files,
					FileChooserParams params) {
				String[] types = params.getAcceptTypes();
				client.openFileChooser(new ValueCallback<Uri>() {
					public void onReceiveValue(Uri uri) {
						files.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				}, types.length > 0 ? types[0] : "", params.isCaptureEnabled() ? "camera" : "");
				return true;
			}
		});
	}

	public boolean canGoBack() {
		return view.canGoBack();
	}

	public boolean canGoForward() {
		return view.canGoForward();
	}

	public void goBack() {
		view.goBack();
	}

	public void goForward() {
		view.goForward();
	}

	public void reload() {
		view.reload();
	}

	public void stopLoading() {
		view.stopLoading();
	}

	public void clearCache(boolean includeDiskFiles) {
		view.clearCache(includeDiskFiles);
	}

	public void clearHistory() {
		view.clearHistory();
	}

}

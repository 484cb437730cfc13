/*
 * Shows a web page in a QbSdk WebView with a toolbar of return, stop/refresh, back and forward
 * buttons. onCreate reads the page address and title from the launching intent, initView loads the
 * page and installs the clients, and initEvent wires up the buttons. Page start and finish
 * callbacks keep the toolbar in step: a loading page shows stop, and a finished one shows refresh
 * plus back and forward buttons or their disabled twins. File-chooser requests from the page are
 * parked in mUploadMessage and completed in onActivityResult.
 */
package com.tencent.tmgp.ysdr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GameWebViewActivity extends Activity {

	WebView tbsContent;

	/**
	 * Pending upload callback from the page. Each openFileChooser overload sets it, and
	 * onActivityResult completes and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Request code passed to startActivityForResult. onActivityResult ignores results that carry
	 * any other code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_window);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The launching intent must carry extras with String values under "url" and "title".
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String url = (String) bundle.get("url");
		String title = (String) bundle.get("title");

		initView(url, title);
		initEvent();
	}

	/**
	 * @功能描述:onCreate方法回调后，会准备隐藏的webview标签页面；
	 * 在该方法显示网页，为网页加载一些功能；由于加载网页需要链接网络，所以
	 * 它是一个异步的过程，所以每加载好一个显示页面，
	 * @param url
	 * @param title
	 */
	private void initView(final String url, String title) {
		// Calls the private String overload below, which fills the toolbar's webTitle text view
		// instead of the window title.
		this.setTitle(title);
		tbsContent = (WebView) findViewById(R.id.webview);
		tbsContent.loadUrl(url);

		tbsContent.getSettings().setJavaScriptEnabled(true);

		tbsContent.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The stop button replaces refresh for the duration of each load.
				showCancleOrReflash(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				showCancleOrReflash(false);
				// Back and forward state is refreshed once a page has finished, after history has
				// changed.
				updateBoForward();

			}
		});

		tbsContent.setWebChromeClient(new WebChromeClient() {

			// Each openFileChooser overload stores the callback and opens a system chooser. This
			// one and the three-argument one ask for images; the two-argument one accepts any type
			// and ignores acceptType.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}
		});

	}

	/**
	 * Each active button has a disabled or alternate twin: stop pairs with refresh, and back and
	 * forward with their unclickable versions. The show* methods toggle which one of each pair is
	 * visible.
	 */
	private void initEvent() {
		// return button
		View.OnClickListener button_listener_ret = new View.OnClickListener() {
			public void onClick(View v) {

				GameWebViewActivity.this.finish();
			}
		};

		ImageButton returnAppBtn = (ImageButton) this
				.findViewById(R.id.return_app);
		returnAppBtn.setOnClickListener(button_listener_ret);

		// stop button
		View.OnClickListener button_listener_stop = new View.OnClickListener() {
			public void onClick(View v) {
				tbsContent.stopLoading();
				showCancleOrReflash(false);
			}
		};

		ImageButton stopWebBtn = (ImageButton) this.findViewById(R.id.stop);
		stopWebBtn.setOnClickListener(button_listener_stop);

		// refresh button
		View.OnClickListener button_listener_reflash = new View.OnClickListener() {
			public void onClick(View v) {
				tbsContent.reload();
			}
		};
		ImageButton reflashWebBtn = (ImageButton) this.findViewById(R.id.refresh);
		reflashWebBtn.setOnClickListener(button_listener_reflash);

		// back button
		View.OnClickListener button_listener_back = new View.OnClickListener() {
			public void onClick(View v) {
				// With no history left, the active back button is swapped for its disabled twin so
				// the toolbar matches the WebView.
				if (tbsContent.canGoBack()) {
					tbsContent.goBack();
				} else {
					showCanGoBack(false);
				}
			}
		};
		ImageButton backWebBtn = (ImageButton) this.findViewById(R.id.back);
		backWebBtn.setOnClickListener(button_listener_back);

		// forward button
		View.OnClickListener button_listener_forward = new View.OnClickListener() {
			public void onClick(View v) {
				if (tbsContent.canGoForward()) {
					tbsContent.goForward();
				} else {
					showCanGoForward(false);
				}
			}
		};

		ImageButton forwardWebBtn = (ImageButton) this.findViewById(R.id.forward);
		forwardWebBtn.setOnClickListener(button_listener_forward);

	}

	/**
	 * Takes a String, so calls with a String pick this method over
	 * Activity.setTitle(CharSequence). If the layout has no webTitle view, nothing happens.
	 */
	private void setTitle(String tilte) {
		TextView tbTitle = (TextView) this.findViewById(R.id.webTitle);
		if (tbTitle != null) {
			tbTitle.setText(tilte);
		}
	}

	/**
	 * @功能描述:显示取消按钮或刷新按钮
	 */
	private void showCancleOrReflash(boolean showCancle) {
		ImageButton stopWebBtn = (ImageButton) this.findViewById(R.id.stop);
		ImageButton reflashWebBtn = (ImageButton) this.findViewById(R.id.refresh);

		if (showCancle) {
			stopWebBtn.setVisibility(View.VISIBLE);
			reflashWebBtn.setVisibility(View.GONE);

		} else {
			stopWebBtn.setVisibility(View.GONE);
			reflashWebBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets both button pairs from the WebView's history. For example, on the first page both
	 * disabled twins show, and after following one link back becomes active while forward stays
	 * disabled.
	 */
	private void updateBoForward() {
		if (tbsContent.canGoBack()) {
			this.showCanGoBack(true);
		} else {
			this.showCanGoBack(false);
		}

		if (tbsContent.canGoForward()) {
			this.showCanGoForward(true);
		} else {
			this.showCanGoForward(false);
		}
	}

	/**
	 * @功能描述:显示返回按钮
	 */
	private void showCanGoBack(boolean showGoBack) {
		ImageButton backWebBtn = (ImageButton) this.findViewById(R.id.back);
		ImageButton unBackWebBtn = (ImageButton) this
				.findViewById(R.id.backUnclickable);

		if (showGoBack) {
			backWebBtn.setVisibility(View.VISIBLE);
			unBackWebBtn.setVisibility(View.GONE);

		} else {
			backWebBtn.setVisibility(View.GONE);
			unBackWebBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * @功能描述:显示前进按钮
	 */
	private void showCanGoForward(boolean showGoForward) {
		ImageButton forwardWebBtn = (ImageButton) this.findViewById(R.id.forward);
		ImageButton unForwardWebBtn = (ImageButton) this
				.findViewById(R.id.forwardUnclickable);

		if (showGoForward) {
			forwardWebBtn.setVisibility(View.VISIBLE);
			unForwardWebBtn.setVisibility(View.GONE);
		} else {
			forwardWebBtn.setVisibility(View.GONE);
			unForwardWebBtn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * @功能描述:选择图片后，返回当前页面继续
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results with another request code, or with no pending callback, are ignored.
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) {
			return;
		}

		Uri result = null;

		// The callback gets the chosen Uri, or null when the user cancelled or no data came back,
		// so the page's pending request is always answered.
		if (intent != null && resultCode == RESULT_OK) {
			result = intent.getData();
		}

		mUploadMessage.onReceiveValue(result);
		// Cleared so the next openFileChooser call starts with a fresh callback.
		mUploadMessage = null;

	}
}

/*
 * Tests the game's web view screens under Robolectric by opening them through JavaForSDKFrameWork.
 * Each test then checks the activity that comes up, the URL its web view last loaded and which
 * toolbar buttons are visible. setUp starts the game through a new Host and tearDown finishes it,
 * so each test begins from the game activity. Page loads and file picks are played by calling the
 * web view's WebViewClient and WebChromeClient methods directly, since the shadow web view loads
 * nothing itself.
 */
package com.tencent.tmgp.ysdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import org.cocos2dx.ext.JavaForSDKFrameWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The engine's web views: MSDK's browser and the game's three web view screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {
	private Host host;
	private AppActivity game;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		game = host.startGame();
	}

	@After
	public void tearDown() {
		host.finish();
	}

	/**
	 * The page's web view is the first child of the container with id webview, not that view
	 * itself.
	 */
	private static android.webkit.WebView web(Activity activity) {
		return (android.webkit.WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void openWebViewShowsTheUrlInMsdksBrowser() throws Exception {
		// Tag 0 is expected to open the MSDK browser activity, whose web view is the first child
		// of the content frame.
		JavaForSDKFrameWork.openWebView(0, "http://news.example/a");
		Activity browser = host.run(50);
		assertEquals("com.tencent.msdk.webview.WebViewActivity", browser.getClass().getName());
		assertEquals("http://news.example/a", shadowOf((android.webkit.WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void openWebViewTitlePicksTheScreenByTag() throws Exception {
		JavaForSDKFrameWork.openWebViewTitle(0, "http://a.example/", "A");
		// The slide-in animation is requested on the game activity during the call, so it is
		// checked before host.run.
		assertEquals(R.anim.slide_left_in, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
		assertTrue(host.run(50) instanceof GameWebViewActivity);
		JavaForSDKFrameWork.openWebViewTitle(1, "http://b.example/", "B");
		Activity ex = host.run(50);
		assertTrue(ex instanceof GameWebViewActivityEx);
		assertEquals("B", ((TextView) ex.findViewById(R.id.webTitle)).getText().toString());
		assertEquals("http://b.example/", shadowOf(web(ex)).getLastLoadedUrl());
		// Tags 2 and 3 both open the community screen; there the title picks the tab, as the
		// community test shows.
		JavaForSDKFrameWork.openWebViewTitle(2, "", "1");
		assertTrue(host.run(50) instanceof GameWebViewActivityCommunity);
		JavaForSDKFrameWork.openWebViewTitle(3, "http://c.example/", "C");
		assertTrue(host.run(50) instanceof GameWebViewActivityCommunity);
	}

	@Test
	public void gameWebViewLoadsSwapsItsButtonsAndCloses() throws Exception {
		JavaForSDKFrameWork.openWebViewTitle(0, "http://a.example/", "Notice");
		Activity page = host.run(50);
		assertEquals("Notice", ((TextView) page.findViewById(R.id.webTitle)).getText().toString());
		ShadowWebView web = shadowOf(web(page));
		assertEquals("http://a.example/", web.getLastLoadedUrl());

		// onPageStarted shows stop and hides refresh; stop swaps them back, and refresh then
		// reloads once.
		web.getWebViewClient().onPageStarted(web(page), "http://a.example/", null);
		assertTrue(shown(page, R.id.stop) && !shown(page, R.id.refresh));
		page.findViewById(R.id.stop).performClick();
		assertTrue(!shown(page, R.id.stop) && shown(page, R.id.refresh));
		page.findViewById(R.id.refresh).performClick();
		assertEquals(1, web.getReloadInvocations());

		// With canGoBack and canGoForward false, back and forward show their unclickable images.
		web.getWebViewClient().onPageFinished(web(page), "http://a.example/");
		assertTrue(!shown(page, R.id.back) && shown(page, R.id.backUnclickable));
		assertTrue(!shown(page, R.id.forward) && shown(page, R.id.forwardUnclickable));
		web.setCanGoBack(true);
		web.getWebViewClient().onPageFinished(web(page), "http://a.example/b");
		assertTrue(shown(page, R.id.back) && !shown(page, R.id.backUnclickable));
		page.findViewById(R.id.back).performClick();
		assertEquals(1, web.getGoBackInvocations());
		// After a back click the button follows canGoBack at once, without waiting for another
		// onPageFinished.
		web.setCanGoBack(false);
		page.findViewById(R.id.back).performClick();
		assertTrue(!shown(page, R.id.back) && shown(page, R.id.backUnclickable));

		// Links stay in this web view: shouldOverrideUrlLoading loads the URL itself and returns
		// true.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web(page), "http://a.example/c"));
		assertEquals("http://a.example/c", web.getLastLoadedUrl());

		// return_app finishes the page with the right-slide animation, leaving the game activity
		// on top.
		page.findViewById(R.id.return_app).performClick();
		assertTrue(page.isFinishing());
		assertEquals(R.anim.slide_right_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
		assertSame(game, host.top());
	}

	@Test
	public void theChosenFileIsHandedToThePage() throws Exception {
		JavaForSDKFrameWork.openWebViewTitle(0, "http://a.example/", "Upload");
		Activity page = host.run(50);
		// A one-slot array lets the anonymous callback store what it receives.
		final Uri[][] received = new Uri[1][];
		ValueCallback<Uri[]> files = new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				received[0] = value;
			}
		};
		// The page answers a pick by starting an ACTION_CHOOSER intent for a result; receiveResult
		// then returns the photo's Uri as the result data.
		shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), files, new Params());
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri photo = Uri.parse("content://media/photo/1");
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, received[0][0]);

		// A cancelled pick must still call the callback, with null; received[0] going from the
		// photo array to null shows that call happened.
		shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), files, new Params());
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(received[0]);
	}

	static class Params extends WebChromeClient.FileChooserParams {
		public int getMode() {
			return MODE_OPEN;
		}

		public String[] getAcceptTypes() {
			return new String[] { "image/*" };
		}

		public boolean isCaptureEnabled() {
			return false;
		}

		public CharSequence getTitle() {
			return null;
		}

		public String getFilenameHint() {
			return null;
		}

		public Intent createIntent() {
			return null;
		}
	}

	@Test
	public void theCommunityOpensTheChosenTabAndSwitchesTabs() throws Exception {
		// Title "2" is expected to open on zuigen_url with zuigen_1 shown, while the other tabs
		// show their _2 buttons.
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("sheqv_url", "http://community.example/");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("zuigen_url", "http://recent.example/");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("kefu_url", "http://service.example/");
		JavaForSDKFrameWork.openWebViewTitle(2, "", "2");
		Activity page = host.run(50);
		ShadowWebView web = shadowOf(web(page));
		assertEquals("http://recent.example/", web.getLastLoadedUrl());
		assertTrue(shown(page, R.id.zuigen_1) && !shown(page, R.id.zuigen_2));
		assertTrue(!shown(page, R.id.sheqv_1) && shown(page, R.id.sheqv_2) && shown(page, R.id.kefu_2));

		// Clicking kefu_2 loads kefu_url; after that page finishes, kefu_1 is shown and zuigen
		// goes back to its _2 button.
		page.findViewById(R.id.kefu_2).performClick();
		assertEquals("http://service.example/", web.getLastLoadedUrl());
		// The web view keeps its current page when its history is cleared, so that waits for the new page.
		assertFalse(web.wasClearHistoryCalled());
		web.getWebViewClient().onPageFinished(web(page), "http://service.example/");
		assertTrue(web.wasClearHistoryCalled());
		assertTrue(shown(page, R.id.kefu_1) && !shown(page, R.id.kefu_2) && shown(page, R.id.zuigen_2));
		page.findViewById(R.id.kefu_1).performClick();
		assertEquals("http://service.example/", web.getLastLoadedUrl());

		// back starts hidden and, as on the game page, follows canGoBack at onPageFinished;
		// refreshCommunity reloads once and closeCommunity finishes the page.
		assertTrue(!shown(page, R.id.back));
		web.setCanGoBack(true);
		web.getWebViewClient().onPageFinished(web(page), "http://service.example/2");
		page.findViewById(R.id.back).performClick();
		assertEquals(1, web.getGoBackInvocations());
		page.findViewById(R.id.refreshCommunity).performClick();
		assertEquals(1, web.getReloadInvocations());
		page.findViewById(R.id.closeCommunity).performClick();
		assertTrue(page.isFinishing());
	}
}

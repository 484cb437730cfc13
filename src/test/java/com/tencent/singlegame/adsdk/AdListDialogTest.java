/*
 * Drives the ad list dialog end to end against the local server, also checking the stats the
 * server receives at each step. On wifi, a row's button starts a download. A row with a web page
 * first opens it in the named browser activity, then in whatever activity handles http links. On a
 * mobile network, the big image asks for confirmation first.
 */
package com.tencent.singlegame.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.tencent.singlegame.adsdk.utils.ResId;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.cocos2dx.ext.JavaForSingleGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The ad list dialog: a game's button or the big image leads to its channel, with its stats. */
@RunWith(RobolectricTestRunner.class)
public class AdListDialogTest extends AdGame {
	private ListView openList() throws Exception {
		if (!floatShown()) {
			// Asks for the float icon only if it is not already shown, then waits up to 20 steps
			// of 100 ms for it.
			JavaForSingleGame.showFloatingAdView();
		}
		for (int i = 0; i < 20 && !floatShown(); i++) {
			host.run(100);
		}
		// Tapping the icon's first child opens the list dialog, and the list is taken from the
		// dialog that is then showing.
		floatView().getChildAt(0).performClick();
		host.run(100);
		return (ListView) dialog().findViewById(ResId.get_tencent_singlegame_adsdk_adview_listview_h());
	}

	private static void pressRow(ListView list, int row) {
		// Builds the row view from the adapter instead of using the ListView's children, so the
		// row need not be laid out on screen.
		View view = list.getAdapter().getView(row, null, list);
		view.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_downloadbtn()).performClick();
	}

	@Test
	public void aGameLeadsToItsDownloadItsPageOrAConfirmOnMobileData() throws Exception {
		login();
		wifi();
		pressRow(openList(), 0);
		// On wifi the download starts with no confirm dialog: the toast names the game, and the
		// APK request must reach the server.
		assertTrue(dialog() == null);
		assertEquals("开始下载Sky Racer", ShadowToast.getTextOfLatestToast());
		assertTrue(requestArrives("/idataManagement/gameads/apk/sky_racer.apk"));
		host.run(600);
		// Stats 6:2 and 6:4 must both be logged, and the stats list becomes the failure message.
		assertTrue(stats().toString(), hasStat("6:2:") && hasStat("6:4:"));

		pressRow(openList(), 1);
		host.run(100);
		Intent browser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The second row opens its page with ACTION_VIEW aimed at the named browser activity.
		// Afterwards stats 7:2 and 7:6 for appid 1104 are expected, and the float icon is gone.
		assertEquals("http://127.0.0.1:18080/idataManagement/gameads/puzzle_town.html", browser.getDataString());
		assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
		assertTrue(hasStat("7:2:1104;") && hasStat("7:6:1104;"));
		assertTrue(floatView() == null);

		// Activity checks are turned on and an app is registered for http VIEW links. The same row
		// must then send exactly one more outside intent with the same page and no explicit
		// component.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browserApp = new ComponentName("com.example.browser", "com.example.browser.Main");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addCategory(Intent.CATEGORY_BROWSABLE);
		links.addDataScheme("http");
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(browserApp);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(browserApp, links);
		int opened = host.outside.size();
		pressRow(openList(), 1);
		host.run(100);
		assertEquals(opened + 1, host.outside.size());
		assertEquals("http://127.0.0.1:18080/idataManagement/gameads/puzzle_town.html", host.outside.get(opened).getDataString());
		assertNull(host.outside.get(opened).getComponent());

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Switching to an LTE mobile connection makes the big image show a confirm dialog with the
		// expected warning text. Pressing the negative button logs 5:2 and 5:3 for appid 1102 and
		// must not fetch ocean_quest.apk.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		openList();
		dialog().findViewById(ResId.get_tencent_singlegame_adview_bigimg_h()).performClick();
		host.run(50);
		assertTrue(((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("当前网络下载可能消耗流量"));
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(hasStat("5:2:1102;") && hasStat("5:3:1102;"));
		assertFalse(requested("/idataManagement/gameads/apk/ocean_quest.apk"));

		// At least one stat request, once decoded, must carry the device model between "|"
		// separators.
		boolean named = false;
		for (String request : new ArrayList<String>(server.requests)) {
			named |= request.contains("sLog=") && URLDecoder.decode(request, "UTF-8").contains("|" + Build.MODEL + "|");
		}
		assertTrue(named);
	}
}

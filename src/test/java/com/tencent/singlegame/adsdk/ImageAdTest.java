/*
 * Checks the start and pause image ads after a wifi login. No start ad shows in game mode, and
 * outside it the start ad shows once until its stored show time is reset. Tapping the pause ad's
 * image starts a download. The start ad then stays away until that game's stored download time is
 * cleared.
 */
package com.tencent.singlegame.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tencent.singlegame.adsdk.dialog.PauseDialog;
import com.tencent.singlegame.adsdk.dialog.StartDialog;
import com.tencent.singlegame.adsdk.utils.AppCacheUtils;
import com.tencent.singlegame.adsdk.utils.ResId;

import org.cocos2dx.ext.JavaForSingleGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start and pause image ads: when they show, and what their close and image do. */
@RunWith(RobolectricTestRunner.class)
public class ImageAdTest extends AdGame {
	/**
	 * Runs the call, then waits up to 20 steps of 100 ms for a dialog to show; null means none
	 * appeared in about two seconds.
	 */
	private Dialog shownAfter(Runnable call) throws Exception {
		call.run();
		for (int i = 0; i < 20 && dialog() == null; i++) {
			host.run(100);
		}
		return dialog();
	}

	private static final Runnable START = new Runnable() {
		public void run() {
			JavaForSingleGame.showStartAdView();
		}
	};

	private static final Runnable PAUSE = new Runnable() {
		public void run() {
			JavaForSingleGame.showPauseAdView();
		}
	};

	/**
	 * Reads the width of the ad image's bitmap; the start ad's must be 300 pixels.
	 */
	private static int imageWidth(Dialog dialog) {
		ImageView image = (ImageView) dialog.findViewById(ResId.get_tencent_singlegame_adsdk_imgad_iv());
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void imageAdsShowOutOfGameModeOncePerFrequencyAndNotAfterTheirGameIsDownloaded() throws Exception {
		login();
		wifi();
		// In game mode the start ad must not appear at all.
		AdSDK.setInGameMode(true);
		assertNull(shownAfter(START));

		AdSDK.setInGameMode(false);
		Dialog start = shownAfter(START);
		assertTrue(start instanceof StartDialog);
		assertEquals(300, imageWidth(start));
		// Showing stores startDialogShowTime in the app cache, and it must fall within the last
		// ten seconds. Asking again right after closing shows nothing.
		long shownAt = AppCacheUtils.get(game).getLong("startDialogShowTime", 0);
		assertTrue(System.currentTimeMillis() - shownAt < 10000);
		assertTrue(hasStat("1:1:"));
		start.findViewById(ResId.get_tencent_singlegame_adsdk_imgad_close()).performClick();
		assertNull(dialog());
		assertNull(shownAfter(START));

		Dialog pause = shownAfter(PAUSE);
		assertTrue(pause instanceof PauseDialog);
		assertNotNull(((ImageView) pause.findViewById(ResId.get_tencent_singlegame_adsdk_imgad_iv())).getDrawable());
		assertTrue(hasStat("2:1:"));
		// Tapping the pause image closes the dialog and starts downloading Candy Run on wifi
		// (toast, stats 2:2 and 2:4). The download is reported to the server as appid 1106.
		pause.findViewById(ResId.get_tencent_singlegame_adsdk_imgad_iv()).performClick();
		assertNull(dialog());
		assertEquals("开始下载Candy Run", ShadowToast.getTextOfLatestToast());
		assertTrue(hasStat("2:2:") && hasStat("2:4:"));

		assertTrue(requestArrives("/idataManagement/gameads/downloadGamesLog.php?openid=OPENID1&downloadAppid=1106"));
		// Zeroing startDialogShowTime lifts the show limit, yet the start ad stays away while
		// "Candy Run" holds a download time. Zeroing that entry brings the ad back.
		AppCacheUtils.get(game).put("startDialogShowTime", 0L);
		assertNull(shownAfter(START));
		AppCacheUtils.get(game).put("Candy Run", 0L);
		assertTrue(shownAfter(START) instanceof StartDialog);
	}
}

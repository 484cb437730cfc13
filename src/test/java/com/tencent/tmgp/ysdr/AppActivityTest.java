/*
 * Checks the game's start-up under Robolectric through Host: the launcher path from
 * SplashPDActivity to AppActivity with its SDK setup, the SplashPicActivity path, and a second
 * AppActivity finishing at once. Each test gets a new Host, whose finish in tearDown ends every
 * activity and restores System.err.
 */
package com.tencent.tmgp.ysdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.cocos2dx.ext.JavaForCrashHandler;
import org.cocos2dx.ext.JavaForSDKFrameWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.FolderServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.finish();
	}

	@Test
	public void launchEntersTheGameDropsItsSplashLayersAndSetsUpTheSdks() throws Exception {
		// Serves stubs/www on port 18080 while the launcher runs; it is stopped once the game is
		// in front or the 10 seconds are up.
		FolderServer server = new FolderServer(new File("stubs/www"), 18080);
		assertTrue(host.launch() instanceof SplashPDActivity);
		Activity game = host.runUntil(AppActivity.class, 10000);
		server.stop();
		assertTrue(game instanceof AppActivity);
		// The game's first screen showed two background layers; once it runs, the three decor
		// children after the first are GONE.
		assertEquals("AppActivity: [layer] [layer]", host.firstScreens.get(host.firstScreens.size() - 1));
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		assertEquals(4, decor.getChildCount());
		for (int i = 1; i < 4; i++) {
			assertEquals(View.GONE, decor.getChildAt(i).getVisibility());
		}

		assertSame(game, JavaForSDKFrameWork._gameActivity);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof JavaForCrashHandler);
		assertEquals("2.0.0", JavaForSDKFrameWork.nativeGetSDKExternStringValue("VersionName"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), JavaForSDKFrameWork.nativeGetSDKExternStringValue("PackageName"));
		// The expected text includes the newline, so the app_key send must come directly before
		// "init 0".
		assertTrue(host.stderr().contains("[tersafe2] sendCmd app_key:YOUR_TP2_APP_KEY\n[tersafe2] init 0"));
		assertNotNull(log("TalkingData", "[init, YOUR_TALKINGDATA_APP_ID, official]"));
		assertNotNull(log("ReYun", "[initWithKeyAndChannelId, YOUR_REYUN_APP_ID, official]"));
		assertNotNull(log("MSDK", "[Initialized, YOUR_QQ_APP_ID, YOUR_WX_APP_ID, 2.0.0]"));
	}

	@Test
	public void splashPicEntersTheGameAfterTwoSeconds() throws Exception {
		host.start(new Intent(RuntimeEnvironment.getApplication(), SplashPicActivity.class));
		// Checked at 1900 ms and again 200 ms later, bracketing the two-second switch to the game.
		assertTrue(host.run(1900) instanceof SplashPicActivity);
		assertTrue(host.run(200) instanceof AppActivity);
	}

	@Test
	public void aSecondGameActivityFinishesAtOnce() throws Exception {
		Intent game = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
		Activity first = host.start(game);
		Activity second = host.start(game);
		assertTrue(second.isFinishing());
		// The game activity registered with the SDK framework stays the first one.
		assertSame(first, JavaForSDKFrameWork._gameActivity);
	}

	/**
	 * Returns the first log entry under the tag whose message matches exactly, or null, which
	 * callers turn into a failure with assertNotNull.
	 */
	static ShadowLog.LogItem log(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return item;
			}
		}
		return null;
	}
}

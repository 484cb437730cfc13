/*
 * Tests what a login does to the ad list. If the list file cannot be reached, nothing loads and
 * the icon stays hidden. Once it is served, the request must carry the guest openid and login
 * status, the parsed fields and games are checked, and the answer is cached under its full URL. A
 * later login then picks up a changed float image.
 */
package com.tencent.singlegame.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.singlegame.adsdk.core.data.JsonCache;
import com.tencent.singlegame.adsdk.core.image.ImageManager;
import com.tencent.singlegame.adsdk.logic.AdNetworkHandler;
import com.tencent.singlegame.adsdk.logic.AdSDKInnerHelper;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.ext.JavaForSingleGame;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FolderServer;

/** setLoginData: the ad list is asked for, parsed and cached, and the float icon comes up. */
@RunWith(RobolectricTestRunner.class)
public class AdListTest extends AdGame {
	private static final String LIST = "/idataManagement/gameads/GetSDKAdsInfo.php";
	@Rule
	public TemporaryFolder www = new TemporaryFolder();

	@Test
	public void aGuestLoginLoadsTheListOnceTheServerAnswers() throws Exception {
		// Serving from stubs instead of stubs/www leaves the list path unanswered. So the guest
		// login (empty openid, status 2) must leave the data not ready and the icon hidden.
		server.stop();
		server = new FolderServer(new File("stubs"), 18080);
		JavaForSingleGame.setLoginData("qq", "1001", "", 2);
		host.run(1000);
		assertFalse(AdNetworkHandler.getInstance().isAdDataReady());
		assertFalse(floatShown());

		server.stop();
		server = new FolderServer(new File("stubs/www"), 18080);
		// Repeats the same guest login once the real files are served; the wait ends as soon as
		// the icon shows.
		JavaForSingleGame.setLoginData("qq", "1001", "", 2);
		for (int i = 0; i < 50 && !floatShown(); i++) {
			host.run(100);
		}
		// The first recorded request is the list request. A guest gets openid "G_" plus the device
		// UDID, and the query ends with loginStatus=2 after a clientTime that differs on each run.
		String request = server.requests.get(0);
		assertTrue(request, request.startsWith("/idataManagement/gameads/GetSDKAdsInfo.php?platform=1&channel=&sdkversion=0.2a&adType=1"
				+ "&appidType=qq&appid=1001&openid=G_" + AdSDKInnerHelper.getUDID() + "&clientTime="));
		assertTrue(request.endsWith("&loginStatus=2"));

		AdNetworkHandler ads = AdNetworkHandler.getInstance();
		assertTrue(ads.isAdDataReady());
		// These values come from the served list file: 7 games, the image URLs, a display
		// frequency of 60 and stopNoLongerShow of -1.
		assertEquals(7, ads.getAdDataGameCount());
		assertTrue(ads.floatingImgUrl.endsWith("/img/float.png"));
		assertTrue(ads.hStartImgUrl.endsWith("/img/action_h.png") && ads.vStopImgUrl.endsWith("/img/stop_v.png"));
		assertEquals(60, ads.actionDisplayFrequency);
		assertEquals(-1, ads.stopNoLongerShow);
		assertEquals("Dragon Chess", ads.mGameItemList.get(2).sGameName);
		assertEquals("Race the clouds", ads.mGameItemList.get(0).sGameTitle);
		assertTrue(floatShown());
		assertTrue(ImageManager.from(game).loadImage(ads.floatingImgUrl, "FLOATICON", null) != null);

		// Rebuilds the cache key as the server's full URL with the same query and clientTime,
		// followed by "?method=GET". That exact key must hold a record, and one extra character
		// must miss.
		String cacheKey = "http://127.0.0.1:18080" + request.substring(0, request.indexOf("&clientTime=")) + "&clientTime="
				+ request.substring(request.indexOf("&clientTime=") + 12, request.indexOf("&loginStatus")) + "&loginStatus=2?method=GET";
		assertNotEquals(JsonCache.NO_RECORD, JsonCache.getJson(game, cacheKey));
		assertEquals(JsonCache.NO_RECORD, JsonCache.getJson(game, cacheKey + "x"));

		// Writes a copy of the list file into a temporary root, with float.png changed to
		// float2.png and an empty game list, and serves that root instead.
		JSONObject list = new JSONObject(new String(Files.readAllBytes(new File("stubs/www" + LIST).toPath()), "UTF-8"));
		list.put("dataAdsInfo", list.getString("dataAdsInfo").replace("/img/float.png", "/img/float2.png"));
		list.put("dataAdsGameInfo", "[]");
		File file = new File(www.getRoot(), LIST);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), list.toString().getBytes("UTF-8"));
		server.stop();
		server = new FolderServer(www.getRoot(), 18080);
		// A normal login (OPENID1, status 1) requests the list again. String.valueOf turns a null
		// URL into an assertion failure instead of an exception.
		JavaForSingleGame.setLoginData("qq", "1001", "OPENID1", 1);
		for (int i = 0; i < 30 && !requested(LIST); i++) {
			host.run(100);
		}
		host.run(300);
		assertTrue(String.valueOf(ads.floatingImgUrl).endsWith("/img/float2.png"));
	}
}

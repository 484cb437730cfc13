/*
 * Follows one download from the list to its end. Pressing the third row's button on wifi must
 * report the download and log stat 8:5. It must also ask the server to refresh that slot, put the
 * returned game into it, and store a download time under the game's name. Finally the installer
 * opens after a home intent.
 */
package com.tencent.singlegame.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.singlegame.adsdk.logic.AdNetworkHandler;
import com.tencent.singlegame.adsdk.logic.GameItem;
import com.tencent.singlegame.adsdk.utils.AppCacheUtils;
import com.tencent.singlegame.adsdk.utils.ResId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A game downloaded from the list: install, reports, and the recommended game in its slot. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteTest extends AdGame {
	@Test
	public void aCompletedDownloadIsInstalledReportedAndItsSlotRefilled() throws Exception {
		login();
		wifi();
		floatView().getChildAt(0).performClick();
		host.run(100);
		ListView list = (ListView) dialog().findViewById(ResId.get_tencent_singlegame_adsdk_adview_listview_h());
		// Row index 2 is the third game, the one with appid 1105; the refresh request names it as
		// downloadPos=3, counting from one.
		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_downloadbtn()).performClick();

		assertTrue(requestArrives("/idataManagement/gameads/downloadGamesLog.php?openid=OPENID1&downloadAppid=1105"));
		assertTrue(hasStat("8:5:1105;"));
		assertTrue(requestArrives("/idataManagement/gameads/refreshGames.php?openid=OPENID1&downloadPos=3&sChannel=&appidType=qq&appid=1001"));
		// The slot is refilled later, so the test waits up to 20 steps of 100 ms for Moon Miner to
		// appear in it.
		for (int i = 0; i < 20 && !"Moon Miner".equals(AdNetworkHandler.getInstance().mGameItemList.get(2).sGameName); i++) {
			host.run(100);
		}
		GameItem refilled = AdNetworkHandler.getInstance().mGameItemList.get(2);
		assertEquals("Moon Miner", refilled.sGameName);
		assertEquals("Dig the moon", refilled.sGameTitle);
		assertTrue(refilled.sGameDownloadUrl.endsWith("/apk/moon_miner.apk"));
		// The fifth entry of the default game info must now be appid 1108, while the first slot
		// keeps Sky Racer.
		assertEquals("1108", ((JSONObject) AdNetworkHandler.getInstance().mDefalutGameInfoJson.get(4)).getString("appId"));
		assertEquals("Sky Racer", AdNetworkHandler.getInstance().mGameItemList.get(0).sGameName);
		// The cache entry keyed by the game's name must hold a time above zero; ImageAdTest relies
		// on the same kind of entry.
		assertTrue(AppCacheUtils.get(game).getLong("Dragon Chess", 0) > 0);

		// The last two outside intents are a home intent, then an install view of the downloaded
		// APK; the float icon is gone afterwards.
		assertTrue(host.outside.get(host.outside.size() - 2).hasCategory(Intent.CATEGORY_HOME));
		Intent install = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/tencent_singlegame_sdk_download/dragon_chess.apk"));
		assertTrue(floatView() == null);
	}
}

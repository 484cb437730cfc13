/*
 * Makes the system download provider look disabled while its download list app is still installed
 * and can be launched. It then checks that a list download goes to the SDK's own downloader: the
 * APK must arrive complete in the SDK cache folder, and the system DownloadManager must get no
 * request.
 */
package com.tencent.singlegame.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.tencent.singlegame.adsdk.logic.Consts;
import com.tencent.singlegame.adsdk.utils.ResId;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A game from the list on a device whose system downloads are turned off, their list still there. */
@RunWith(RobolectricTestRunner.class)
public class OwnDownloadTest extends AdGame {
	@Test
	public void withTheSystemsDownloadsDisabledTheGameIsDownloadedByTheSdk() throws Exception {
		login();
		wifi();
		// Registers the downloads UI package with a launcher activity, so the device seems to have
		// a download list app.
		ComponentName downloadList = new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);
		PackageInfo downloadsUi = new PackageInfo();
		downloadsUi.packageName = downloadList.getPackageName();
		shadowOf(game.getPackageManager()).installPackage(downloadsUi);
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(downloadList);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(downloadList, launcher);
		// The provider package is marked COMPONENT_ENABLED_STATE_DISABLED, and the test expects
		// this to keep the download off DownloadManager.
		game.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		floatView().getChildAt(0).performClick();
		host.run(100);
		ListView list = (ListView) dialog().findViewById(ResId.get_tencent_singlegame_adsdk_adview_listview_h());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_downloadbtn()).performClick();
		File source = new File("stubs/www/idataManagement/gameads/apk/sky_racer.apk");
		File apk = new File(Consts.CACHE_FOLDER, "tencent_adsdkDownload/sky_racer.apk");
		// Waits up to 30 steps of 100 ms for the file in the SDK's download folder to reach the
		// source APK's length; equal lengths count as finished.
		for (int i = 0; i < 30 && apk.length() < source.length(); i++) {
			host.run(100);
		}
		assertEquals(source.length(), apk.length());
		// Zero requests on the shadow DownloadManager show that the system downloader was not
		// used.
		assertEquals(0, shadowOf((DownloadManager) game.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}
}

package com.tencent.tmgp.ysdr;

import android.app.AlertDialog;
import android.app.Dialog;

import com.tencent.singlegame.adsdk.floatview.FloatViewHelper;

import java.io.File;

import org.cocos2dx.ext.JavaForSDKFrameWork;
import org.cocos2dx.ext.JavaForSingleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FolderServer;

/**
 * Starts the app the way Android does (mvn -Pstart test), with the servers' stand-in serving
 * stubs/www on this machine: the launcher activity, then each screen it opens, printing what each
 * screen shows, until the game's splash layers are gone; then the engine's part is played (a QQ
 * login and the ads) and the user starts the app a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Serves stubs/www on 18080 for the update check and the downloads. It is stopped in
		// finally, so a failure does not leave the port taken.
		FolderServer server = new FolderServer(new File("stubs/www"), 18080);
		try {
			Host host = run();
			playTheEngine(host);
			host.finish();
			// Clears the toasts so the second run's screens don't show the first run's last toast.
			ShadowToast.reset();
			System.out.println("user: starts the app again");
			run().finish();
		} finally {
			server.stop();
		}
	}

	/** What the engine does once the game runs: a QQ login, then the ads, the user closing each. */
	private static void playTheEngine(Host host) throws Exception {
		System.out.println("engine: openSDKLoginView(2) (QQ)");
		JavaForSDKFrameWork.openSDKLoginView(2, "");
		host.run(1800);
		System.out.println("screen: " + Host.screen(host.top()));
		System.out.println("engine: setLoginData(qq, OpenId) for the ads, showFloatingAdView()");
		JavaForSingleGame.setLoginData("qq", "YOUR_QQ_APP_ID", JavaForSDKFrameWork.nativeGetSDKExternStringValue("OpenId"), 1);
		JavaForSingleGame.showFloatingAdView();
		host.run(2500);
		System.out.println("screen: " + Host.screen(host.top()));
		System.out.println("user: taps the float icon");
		FloatViewHelper.getFloatView().getChildAt(0).performClick();
		host.run(1500);
		System.out.println("screen: " + Host.screen(host.top()));
		for (String ad : new String[] { "showStartAdView", "showPauseAdView" }) {
			// Each ad shows as a dialog; dismissing the latest one stands for the user closing it.
			ShadowDialog.getLatestDialog().dismiss();
			System.out.println("user: closes it; engine: " + ad + "()");
			JavaForSingleGame.class.getMethod(ad).invoke(null);
			host.run(1500);
			System.out.println("screen: " + Host.screen(host.top()));
		}
		ShadowDialog.getLatestDialog().dismiss();
		host.run(1000);
	}

	private static Host run() throws Exception {
		Host host = new Host();
		// Setting out makes start print each activity's first screen as well.
		host.out = System.out;
		host.launch();
		String last = "";
		// Stops once the game is in front with nothing visible on it ("AppActivity:" alone), or
		// after 300 × 100 ms.
		for (int i = 0; i < 300 && !(host.top() instanceof AppActivity && last.equals("AppActivity:")); i++) {
			host.run(100);
			Dialog dialog = ShadowDialog.getLatestDialog();
			String now = Host.screen(host.top());
			if (!now.equals(last)) {
				System.out.println("screen: " + now);
				last = now;
			}
			// A failed check shows an alert; its negative button skips it so the run goes on to
			// the game.
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("user: presses 跳过 (skip)");
				Host.press(AlertDialog.BUTTON_NEGATIVE);
			}
		}
		File files = host.top().getFilesDir();
		System.out.println("files: " + String.join(" ", new File(files, "so10").list()) + "; so_version_10.txt holds "
				+ (new File(files, "so_version_10.txt").exists() ? new String(java.nio.file.Files.readAllBytes(new File(files, "so_version_10.txt").toPath())) : "nothing"));
		return host;
	}
}

package com.tencent.tmgp.ysdr;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does (mvn -Pstart test): the launcher activity, then each screen
 * it opens, printing what each screen shows, until the game's splash layers are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.out = System.out;
		host.launch();
		String last = "";
		for (int i = 0; i < 300 && !(host.top() instanceof AppActivity && last.equals("AppActivity:")); i++) {
			host.run(100);
			Dialog dialog = ShadowDialog.getLatestDialog();
			String now = Host.screen(host.top());
			if (!now.equals(last)) {
				System.out.println("screen: " + now);
				last = now;
			}
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("user: presses 跳过 (skip)");
				Host.press(AlertDialog.BUTTON_NEGATIVE);
			}
		}
		host.finish();
	}
}

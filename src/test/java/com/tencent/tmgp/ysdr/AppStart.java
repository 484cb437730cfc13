package com.tencent.tmgp.ysdr;

import android.app.AlertDialog;
import android.app.Dialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.FolderServer;

/**
 * Starts the app the way Android does (mvn -Pstart test), with the servers' stand-in serving
 * stubs/www on this machine: the launcher activity, then each screen it opens, printing what each
 * screen shows, until the game's splash layers are gone; then the user starts it a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		FolderServer server = new FolderServer(new File("stubs/www"), 18080);
		try {
			run();
			System.out.println("user: starts the app again");
			run();
		} finally {
			server.stop();
		}
	}

	private static void run() throws Exception {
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
		File files = host.top().getFilesDir();
		System.out.println("files: " + String.join(" ", new File(files, "so10").list()) + "; so_version_10.txt holds "
				+ (new File(files, "so_version_10.txt").exists() ? new String(java.nio.file.Files.readAllBytes(new File(files, "so_version_10.txt").toPath())) : "nothing"));
		host.finish();
	}
}

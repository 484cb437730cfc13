/*
 * Base class for the ad SDK integration tests. Before each test a FolderServer serves files from
 * stubs/www on port 18080 and a game is started through Host, and both are shut down after it.
 * Helpers log in, read the float icon and the latest showing dialog, fake a wifi connection and
 * inspect the request paths the server recorded. The waiting helpers call host.run(100) between
 * checks a fixed number of times and then give up without failing.
 */
package com.tencent.singlegame.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.tencent.singlegame.adsdk.floatview.FloatView;
import com.tencent.singlegame.adsdk.floatview.FloatViewHelper;
import com.tencent.singlegame.adsdk.logic.AdNetworkHandler;
import com.tencent.singlegame.adsdk.utils.ResId;
import com.tencent.tmgp.ysdr.AppActivity;
import com.tencent.tmgp.ysdr.Host;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.ext.JavaForSingleGame;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.FolderServer;

/**
 * The game started with the ad server's stand-in serving stubs/www, and logged in to the ads as
 * the engine does.
 */
public abstract class AdGame {
	protected Host host;
	protected AppActivity game;
	protected FolderServer server;

	@Before
	public void startGame() throws Exception {
		// Files under stubs/www answer the SDK's requests, and the helpers below read the paths
		// the server records in requests.
		server = new FolderServer(new File("stubs/www"), 18080);
		host = new Host();
		game = host.startGame();
		// Lets the newly started game run for 200 ms before each test goes on.
		host.run(200);
	}

	@After
	public void endGame() {
		host.finish();
		server.stop();
	}

	protected void login() throws Exception {
		JavaForSingleGame.setLoginData("qq", "1001", "OPENID1", 1);
		// Logs in with openid OPENID1 and login type 1. It then waits up to 50 steps of 100 ms
		// (about five seconds) until the ad data is ready and the float icon is shown. It does not
		// fail if that never happens, so callers assert for themselves.
		for (int i = 0; i < 50 && !(AdNetworkHandler.getInstance().isAdDataReady() && floatShown()); i++) {
			host.run(100);
		}
	}

	protected static FloatView floatView() {
		return FloatViewHelper.getFloatView();
	}

	protected static boolean floatShown() {
		// Shown means present, visible, attached to a parent and with its icon drawable loaded. A
		// null float view counts as not shown.
		return floatView() != null && floatView().getVisibility() == View.VISIBLE && floatView().getParent() != null
				&& ((ImageView) floatView().findViewById(ResId.get_tencent_singlegame_adsdk_float_view_icon_imageView())).getDrawable() != null;
	}

	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing counts; a dismissed latest dialog reads as null.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected void wifi() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected wifi network; the dialog test later swaps it for a
		// mobile one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The stats the server got, as "scene:action:appids". */
	protected List<String> stats() throws Exception {
		List<String> stats = new ArrayList<String>();
		for (String request : new ArrayList<String>(server.requests)) {
			if (request.contains("UdpClientTlog.php?sLog=")) {
				// The sLog value is URL-decoded and split on "|". Fields 7, 8 and 12 become scene,
				// action and appids, so a log with fewer than 13 fields would throw here.
				String[] log = URLDecoder.decode(request.substring(request.indexOf("sLog=") + 5), "UTF-8").split("\\|");
				stats.add(log[7] + ":" + log[8] + ":" + log[12]);
			}
		}
		return stats;
	}

	/** Whether the server got a stat that starts so within a few seconds. */
	protected boolean hasStat(String start) throws Exception {
		// Checks up to 30 times with host.run(100) in between, about three seconds. A match on the
		// first pass returns without running the game at all.
		for (int i = 0; i < 30; i++) {
			for (String stat : stats()) {
				if (stat.startsWith(start)) {
					return true;
				}
			}
			host.run(100);
		}
		return false;
	}

	/** Whether the server got such a request within a few seconds. */
	protected boolean requestArrives(String start) throws Exception {
		// Uses the same 30-step wait and checks once more after the loop, so a request that
		// arrives during the last step still counts.
		for (int i = 0; i < 30 && !requested(start); i++) {
			host.run(100);
		}
		return requested(start);
	}

	protected boolean requested(String start) {
		for (String request : new ArrayList<String>(server.requests)) {
			// Matches on the path prefix, so anything after the given start, such as a query
			// string, is ignored.
			if (request.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}

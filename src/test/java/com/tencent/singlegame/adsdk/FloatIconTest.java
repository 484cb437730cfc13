/*
 * Walks the float icon through its life in one test. It is full size after login, hides and shows
 * with delays, and a tap opens the ad list and logs a stat. It shrinks when the dialog closes, and
 * a drag snaps it to the right edge. A timer grows it and shrinks it again, and a home-key
 * broadcast removes it.
 */
package com.tencent.singlegame.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.singlegame.adsdk.dialog.AdDialog;
import com.tencent.singlegame.adsdk.floatview.FloatViewHelper;
import com.tencent.singlegame.adsdk.utils.ResId;

import org.cocos2dx.ext.JavaForSingleGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float icon: shown, tapped into the ad list, dragged, docked and hidden. */
@RunWith(RobolectricTestRunner.class)
public class FloatIconTest extends AdGame {
	/**
	 * Reads the width of the bitmap in the icon's drawable, which tells the full icon (65 dp) from
	 * the docked one (34 dp).
	 */
	private static int iconWidth() {
		ImageView icon = (ImageView) floatView().findViewById(ResId.get_tencent_singlegame_adsdk_float_view_icon_imageView());
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Sends a single touch event stamped with the current uptime; each call builds a new event.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void theIconShowsOpensTheListMovesDocksAndHides() throws Exception {
		login();
		assertTrue(floatShown());
		float density = game.getResources().getDisplayMetrics().density;
		// At full size the icon is 65 dp wide, so 130 pixels at a density of 2. It hangs directly
		// on the activity's content view.
		assertEquals((int) (65 * density), iconWidth());
		assertTrue(floatView().getParent() == game.findViewById(android.R.id.content));

		// A show followed at once by a hide must end hidden after 800 ms. A later show is not yet
		// visible at 450 ms but is by 750 ms, so showing runs after a delay between those bounds.
		JavaForSingleGame.showFloatingAdView();
		JavaForSingleGame.hideFloatingAdView();
		host.run(800);
		assertEquals(View.GONE, floatView().getVisibility());
		JavaForSingleGame.showFloatingAdView();
		host.run(450);
		assertFalse(floatShown());
		host.run(300);
		assertTrue(floatShown());

		View icon = floatView().getChildAt(0);
		icon.performClick();
		host.run(300);
		assertTrue(dialog() instanceof AdDialog);
		ListView list = (ListView) dialog().findViewById(ResId.get_tencent_singlegame_adsdk_adview_listview_h());
		// The list has 3 rows and the big image loads within 20 steps. Opening the list logs 4:1
		// with appids 1102 through 1105.
		assertEquals(3, list.getAdapter().getCount());
		ImageView big = (ImageView) dialog().findViewById(ResId.get_tencent_singlegame_adview_bigimg_h());
		for (int i = 0; i < 20 && big.getDrawable() == null; i++) {
			host.run(100);
		}
		assertNotNull(big.getDrawable());
		assertTrue(hasStat("4:1:1102;1103;1104;1105;"));

		dialog().findViewById(ResId.get_tencent_singlegame_adsdk_adview_close_h()).performClick();
		assertNull(dialog());
		// Closing the dialog must shrink the icon to 34 dp within 400 ms.
		host.run(400);
		assertEquals((int) (34 * density), iconWidth());

		int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
		touch(icon, MotionEvent.ACTION_DOWN, 10, 100);
		// Pressing restores the full size at once. A drag to x=300 released there must leave the
		// icon against the right edge: left margin equals screen width minus icon width, and top
		// margin is 0.
		assertEquals((int) (65 * density), iconWidth());
		touch(icon, MotionEvent.ACTION_MOVE, 300, 100);
		touch(icon, MotionEvent.ACTION_UP, 300, 100);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView().getLayoutParams();
		assertEquals(screenWidth - icon.getWidth(), params.leftMargin);
		assertEquals(0, params.topMargin);
		host.run(300);
		// The drag must not count as a tap, so no dialog opens.
		assertNull(dialog());
		host.run(4000);
		// After about 4 s more the icon is still full size, and by 5 s it has docked to 34 dp
		// again.
		assertEquals((int) (65 * density), iconWidth());
		host.run(1000);
		assertEquals((int) (34 * density), iconWidth());

		// A close-system-dialogs broadcast with reason homekey removes the float view altogether,
		// not just hides it.
		game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		host.run(50);
		assertNull(FloatViewHelper.getFloatView());
	}
}

/*
 * Holds at most one floating view for the whole process in a static field, built from AdSDKInner's
 * activity and game-type flag. showFloat creates the view on first use and makes its icon visible.
 * hideFloat only hides the icon, so the same view can be shown again. destroyFloat releases the
 * view, so the next showFloat builds a fresh one.
 */
package com.tencent.singlegame.adsdk.floatview;

import com.tencent.singlegame.adsdk.logic.AdSDKInner;
import com.tencent.singlegame.adsdk.utils.LogUtils;

public class FloatViewHelper {

	private static FloatView mFloatView = null;

	public static void destroyFloat() {
		if (mFloatView != null) {
			mFloatView.destroy();
		}

		mFloatView = null;
		System.gc();
	}

	public static FloatView getFloatView() {
		return mFloatView;
	}

	public static void hideFloat() {
		try {
			if (mFloatView != null) {
				mFloatView.checkFloatIconVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showFloat() {
		try {
			// Without an activity nothing is built or shown, and the call returns quietly.
			if (AdSDKInner.getInstance().getActivity() != null) {
				if (mFloatView == null) {
					if (AdSDKInner.getInstance().isUnityGame()) {
						mFloatView = new FloatView(AdSDKInner.getInstance().getActivity(), true);
						LogUtils.i("a unity game ");
					} else {
						mFloatView = new FloatView(AdSDKInner.getInstance().getActivity(), false);
						LogUtils.i("not a unity game ");
					}
					System.gc();
				}
				LogUtils.i("call FloatViewHelp showFloat");
				mFloatView.checkFloatIconVisible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}

/*
 * Listens for the broadcast that closes system dialogs and, only when its reason extra is
 * "homekey", hides every ad view through the SDK singleton.
 */
package com.tencent.singlegame.adsdk.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 按下Home键时隐藏所有广告视图
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Checking the action before the extra means other broadcasts that reach this receiver are
		// ignored.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			AdSDKInner.getInstance().hideAllAdViewInner();
		}
	}
}

package org.cocos2dx.lib;

import android.os.SystemClock;

public class Cocos2dxSystemTime {

//  SystemClock.elapsedRealtime()
//  Returns milliseconds since boot, including time spent in sleep.

	public static long ElapsedRealtime() {
		// Uses the boot-based clock, so values keep advancing through sleep and are unaffected by
		// wall-clock changes.
		return SystemClock.elapsedRealtime();
	}
}

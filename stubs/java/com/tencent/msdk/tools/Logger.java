/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	public static void d(Object message) {
		Log.d("MSDK", String.valueOf(message));
	}
}

/*
 * Stand-in for the Midas billing SDK (a billing service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.midas.comm;

import android.util.Log;

public class APLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}

package com.tencent.tersafe2;

import android.util.Log;

/**
 * What the Java side sends to the native library, through TP2Sdk's natives.
 */
public class TssNativeMethod {
	public static int sendStr(String str) {
		return TP2Sdk.doSendStr(str);
	}

	public static int sendCmd(String cmd) {
		return TP2Sdk.doSendCmd(cmd);
	}

	public static void logException(Throwable e) {
		// The whole stack trace goes as one string after "java_exception:".
		sendStr("java_exception:" + Log.getStackTraceString(e));
	}
}

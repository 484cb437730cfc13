/*
 * Loads the native tersafe2 library when the class initializes and exposes its entry points. The
 * Java wrappers only format command strings before passing them to the native sendCmd or sendStr.
 */
package com.tencent.tersafe2;

public class TP2Sdk {
	
	public static final String TSS_SDK_VERSION = "1.5.0.341662";

	static {
		System.loadLibrary("tersafe2");
	}

	public static native int init(int userData);
	public static native int onUserLogin(int serverPort, int encrypVersion, String userid, String sessionid);

	private static native int sendCmd(String cmd);
	private static native int sendStr(String str);

	/**
	 * Sends the app key as a command before init, so the native side receives it first.
	 */
	public static int initEx(int userData, String app_key) {
		sendCmd("app_key:" + app_key);
		return TP2Sdk.init(userData);
	}

	public static int setPopupOptions(int options) {
		return TP2Sdk.sendCmd("setoptions:" + options);
	}

	public static int doSendCmd(String cmd) {
		return TP2Sdk.sendCmd(cmd);
	}

	public static int doSendStr(String str) {
		return TP2Sdk.sendStr(str);
	}

}

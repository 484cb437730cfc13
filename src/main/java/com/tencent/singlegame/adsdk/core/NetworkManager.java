/*
 * Static connectivity helpers that query the system ConnectivityManager and TelephonyManager
 * afresh on each call. isNetworkAvailable and getCurrentNetworkCode both start from the active
 * network; the code is 0 unless that network is a connected mobile one, and otherwise sorts its
 * radio subtype into a generation. getNetworkOperatorType matches the SIM operator code against
 * fixed lists. The instance kept by from and cleared by destory holds no state, and their context
 * argument is not used.
 */
package com.tencent.singlegame.adsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkManager {
	private static NetworkManager instance = null;

	public static NetworkManager from(Context context) {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public static void destory(Context context) {
		instance = null;
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 0 for no network or Wi-Fi; on mobile data 1 for 2G, 2 for 3G, 3 for 4G and 4 for another.
	 */
	public static int getCurrentNetworkCode(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Wi-Fi, Ethernet and any other non-mobile type also give 0, so a caller can't tell them
		// apart from having no connection.
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return 1;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 3;
		// Subtypes not listed above, such as unknown or newer radios, fall through here as 4.
		default:
			return 4;
		}
	}

	/**
	 * The operator of the SIM: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 another or none.
	 */
	public static int getNetworkOperatorType(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (op == null) {
			return 0;
		} else if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		} else if (op.equals("46001") || op.equals("46006")) {
			return 2;
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}
}

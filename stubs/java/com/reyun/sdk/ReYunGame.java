/*
 * Stand-in for the ReYun game analytics SDK (an analytics service, not rebuilt here): only the
 * members the game calls; each call is recorded as one Logcat line (tag "ReYun") with its values.
 */
package com.reyun.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class ReYunGame {
	public enum Gender {
		M, F, UNKNOWN
	}

	public enum QuestStatus {
		a, c, f
	}

	private static Context appContext;

	private static void record(Object... call) {
		Log.i("ReYun", Arrays.toString(call));
	}

	public static void initWithKeyAndChannelId(Context context, String appId, String channelId) {
		appContext = context.getApplicationContext();
		record("initWithKeyAndChannelId", appId, channelId);
	}

	public static void startHeartBeat(Context context) {
		record("startHeartBeat");
	}

	/** Whether this app's process is the one in front. */
	public static boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
				if (process.processName.equals(appContext.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static void setRegisterWithAccountID(String account, String accountType, Gender gender, String age,
			String serverName, String gameServer) {
		record("setRegisterWithAccountID", account, accountType, gender, age, serverName, gameServer);
	}

	public static void setLoginWithAccountID(String account, int level, String serverName, String gameServer,
			Gender gender, String age) {
		record("setLoginWithAccountID", account, level, serverName, gameServer, gender, age);
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
			float virtualCoinAmount, String iapName, int iapAmount, int level) {
		record("setPayment", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, level);
	}

	public static void setEconomy(String economyName, int level, float introduce) {
		record("setEconomy", economyName, level, introduce);
	}

	public static void setQuest(String account, QuestStatus quest, String questName) {
		record("setQuest", account, quest, questName);
	}

	public static void setEvent(String eventId, Map<String, Object> map) {
		record("setEvent", eventId, new TreeMap<String, Object>(map));
	}
}

/*
 * Stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here): only
 * the members the game calls; each call is recorded as one Logcat line (tag "TalkingData") with
 * its values.
 */
package com.tendcloud.tenddata;

public class TDGAMission {
	public static void onBegin(String missionId) {
		TalkingDataGA.record("onBegin", missionId);
	}

	public static void onCompleted(String missionId) {
		TalkingDataGA.record("onCompleted", missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TalkingDataGA.record("onFailed", missionId, cause);
	}
}

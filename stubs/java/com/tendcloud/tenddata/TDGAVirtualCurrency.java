/*
 * Stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here): only
 * the members the game calls; each call is recorded as one Logcat line (tag "TalkingData") with
 * its values.
 */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		TalkingDataGA.record("onChargeRequest", orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.record("onChargeSuccess", orderId);
	}

	public static void onReward(double virtualCurrencyAmount, String reason) {
		TalkingDataGA.record("onReward", virtualCurrencyAmount, reason);
	}
}

/*
 * Stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here): only
 * the members the game calls; each call is recorded as one Logcat line (tag "TalkingData") with
 * its values.
 */
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
		TalkingDataGA.record("onPurchase", item, itemNumber, priceInVirtualCurrency);
	}

	public static void onUse(String item, int itemNumber) {
		TalkingDataGA.record("onUse", item, itemNumber);
	}
}

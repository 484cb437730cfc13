/*
 * Stand-in for the Midas billing SDK (a billing service, not rebuilt here): only the members the
 * game calls. A pay without an open id or session needs a login;
 * every other pay answers unpaid (payChannel -1) on the main thread, unless a test's own call to
 * answerPaidForTest says otherwise. Each call is written to Logcat (tag "Midas").
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

public class APMidasPayAPI {
	private static final String TAG = "Midas";
	private static boolean paidForTest = false;

	/** Only tests call this: the next pays answer paid. */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static void init(Context context, APMidasBaseRequest request) {
		Log.d(TAG, "init offerId=" + request.offerId + " openId=" + request.openId + " sessionType=" + request.sessionType);
	}

	public static void setEnv(String env) {
		Log.d(TAG, "setEnv " + env);
	}

	public static void setLogEnable(boolean enable) {
		Log.d(TAG, "setLogEnable " + enable);
	}

	public static void launchPay(Activity activity, APMidasBaseRequest request, final IAPMidasPayCallBack callBack) {
		String goods = request instanceof APMidasGoodsRequest ? " goods=" + ((APMidasGoodsRequest) request).prodcutId : "";
		Log.d(TAG, "launchPay openId=" + request.openId + " sessionType=" + request.sessionType + " zoneId="
				+ request.zoneId + " saveValue=" + request.saveValue + goods);
		final boolean needLogin = request.openId == null || request.openId.length() == 0
				|| request.sessionType == null || request.sessionType.length() == 0;
		final APMidasResponse response = new APMidasResponse();
		response.payChannel = paidForTest ? 0 : -1;
		response.resultCode = paidForTest ? 0 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (needLogin) {
					callBack.MidasPayNeedLogin();
				} else {
					callBack.MidasPayCallBack(response);
				}
			}
		});
	}
}

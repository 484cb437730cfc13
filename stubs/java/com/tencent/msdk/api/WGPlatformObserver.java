/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);
	void OnShareNotify(ShareRet ret);
	void OnWakeupNotify(WakeupRet ret);
	void OnRelationNotify(RelationRet ret);
	void OnFeedbackNotify(int retCode, String retMsg);
	byte[] OnCrashExtDataNotify();
	String OnCrashExtMessageNotify();
	void OnLocationNotify(RelationRet ret);
	void OnLocationGotNotify(LocationRet ret);
	void OnAddWXCardNotify(CardRet ret);
}

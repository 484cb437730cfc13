/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.api;

public enum eQQScene {
	QQScene_None, QQScene_QZone, QQScene_Session
}

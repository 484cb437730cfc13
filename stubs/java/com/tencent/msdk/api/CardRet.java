/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.api;

public class CardRet {
	public int flag;
}

/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.remote.api;

public class PersonInfo {
	public String openId = "";
	public String nickName = "";
}

/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.api;

public class ShareRet {
	public int flag;
	public String desc = "";
	public int platform;

	@Override
	public String toString() {
		return "ShareRet flag:" + flag + " platform:" + platform + " desc:" + desc;
	}
}

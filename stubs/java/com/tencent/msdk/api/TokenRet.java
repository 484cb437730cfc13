/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.api;

public class TokenRet {
	public int type;
	public String value = "";

	public TokenRet(int type, String value) {
		this.type = type;
		this.value = value;
	}
}

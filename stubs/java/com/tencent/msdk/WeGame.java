/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls. Platform ids, and the tokens of the login that WGPlatform holds.
 */
package com.tencent.msdk;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;

public class WeGame {
	public static final int WXPLATID = 1;
	public static final int QQPLATID = 2;

	private static final WeGame instance = new WeGame();

	public static WeGame getInstance() {
		return instance;
	}

	public String getLocalTokenByType(int type) {
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		for (TokenRet token : ret.token) {
			if (token.type == type) {
				return token.value;
			}
		}
		return "";
	}
}

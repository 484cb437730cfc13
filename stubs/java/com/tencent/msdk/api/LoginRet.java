/*
 * Stand-in for the MSDK sign-in SDK (a sign-in service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet {
	public int flag = -1;
	public String desc = "";
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public Vector<TokenRet> token = new Vector<TokenRet>();
}

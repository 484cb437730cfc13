/*
 * Stand-in for the Midas billing SDK (a billing service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.midas.api;

public class APMidasResponse {
	public int resultCode;
	public int payChannel;
	public String resultMsg = "";
}

/*
 * Stand-in for the Midas billing SDK (a billing service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
	public int tokenType;
	public String prodcutId = "";
}

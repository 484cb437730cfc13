/*
 * Stand-in for the Midas billing SDK (a billing service, not rebuilt here): only the members the
 * game calls.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
	public static class ExtendInfo {
		public String unit = "";
	}

	public String offerId = "";
	public String openId = "";
	public String openKey = "";
	public String sessionId = "";
	public String sessionType = "";
	public String zoneId = "";
	public String pf = "";
	public String pfKey = "";
	public String saveValue = "";
	public String acctType = "";
	public boolean isCanChange = true;
	public int resId;
	public int gameLogo;
	public ExtendInfo extendInfo = new ExtendInfo();
}

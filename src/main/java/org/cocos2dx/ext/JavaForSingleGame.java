package org.cocos2dx.ext;

import com.tencent.singlegame.adsdk.AdSDK;

/**
 * The engine's place for ads: each method hands on to the ad SDK's method of the same name.
 */
public class JavaForSingleGame {
	public static void setLoginData(String appIdType, String appId,String OpenId, int loginType){
		AdSDK.setLoginData(appIdType, appId, OpenId, loginType);
	}
	
	public static void showFloatingAdView(){
		AdSDK.showFloatingAdView();
	}
	
	public static void hideFloatingAdView(){
		AdSDK.hideFloatingAdView();
	}
	
	public static void showStartAdView(){
		AdSDK.showStartAdView();
	}

	public static void showPauseAdView(){
		AdSDK.showPauseAdView();
	}
}

package org.cocos2dx.ext;

/**
 * Every method here has an empty body and does nothing.
 */
public class JavaForSingleGame {
	public static void setLoginData(String appIdType, String appId,String OpenId, int loginType){
		
	}
	
	public static void showFloatingAdView(){
		
	}
	
	public static void hideFloatingAdView(){
		
	}
	
	public static void showStartAdView(){
		
	}

	public static void showPauseAdView(){
		
	}
}

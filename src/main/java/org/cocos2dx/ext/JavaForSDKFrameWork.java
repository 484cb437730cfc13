/*
 * Connects the native game engine with the platform SDK on Android. The engine calls the static
 * request methods to start payment, login, logout, sharing and web pages, and the SDK side calls
 * the static event methods, which hand an event back to native code. Request methods log their
 * arguments and forward to the JavaForSimpleMSDK singleton. Web-page methods launch an activity
 * from the shared _gameActivity field, which other code must set before they do anything. Each
 * event method passes the handle "SDKPlatformCall", state 1 and an event name to a native register
 * call and then a native perform call; most first write the same three values to
 * SDKPlatformCall.json.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.msdk.webview.WebViewActivity;
import com.tencent.tmgp.ysdr.GameWebViewActivity;
import com.tencent.tmgp.ysdr.GameWebViewActivityCommunity;
import com.tencent.tmgp.ysdr.GameWebViewActivityEx;
import com.tencent.tmgp.ysdr.R;

import org.cocos2dx.sdk.JavaForSimpleMSDK;

public class JavaForSDKFrameWork {
	
	/**
	 * Log tag used by every method here; TAGEx is prepended to each message so this class's lines
	 * can be picked out of the tag's output.
	 */
	public static String TAG = "cocos2d-x debug info";
	public static String TAGEx = "[JavaForSDKFrameWork]";
	
	/**
	 * Context for starting web-view activities. It stays null until other code assigns it, and
	 * while it is null openWebView and openWebViewTitle return without opening anything.
	 */
	public static Activity _gameActivity = null;
	
	public static void initSDKPay(int nTag, String extValue){
		String outstr = "initSDKPay, Tag = " + nTag + ",extValue = " + extValue;
		Log.d(TAG, TAGEx + outstr);
		// Both nTag and extValue reach the SDK here, as in doGameShare; openSDKPayView and
		// openSDKLoginView log extValue but forward only nTag.
		JavaForSimpleMSDK.getInstance().SDKPayInit(nTag, extValue);
	};
	
	public static void openSDKPayView(int nTag, String extValue){
		String outstr = "openSDKPayView, Tag = " + nTag + ",extValue = " + extValue;
		Log.d(TAG, TAGEx + outstr);
		JavaForSimpleMSDK.getInstance().SDKPay(nTag);
	};
	
	public static void openSDKLoginView(int nTag, String extValue){
		String outstr = "openSDKLoginView, Tag = " + nTag + ",extValue = " + extValue;
		Log.d(TAG, TAGEx + outstr);
		JavaForSimpleMSDK.getInstance().SDKLogin(nTag);
	};
	
	public static void accountLogout(int nTag, String extValue){
		String outstr = "accountLogout, Tag = " + nTag + ",extValue = " + extValue;
		Log.d(TAG, TAGEx + outstr);
		// Neither argument is forwarded, because the logout call takes none.
		JavaForSimpleMSDK.getInstance().MSDKLoginOut();
	};
	
	/**
	 * Only logs the request; no SDK call is made.
	 */
	public static void accountChange(int nTag, String extValue){
		String outstr = "accountChange, Tag = " + nTag + ",extValue = " + extValue;
		Log.d(TAG, TAGEx + outstr);
	};
	
	/**
	 * Opens urlValue in WebViewActivity through the "url" extra. Here nTag is only logged; unlike
	 * in openWebViewTitle, it does not choose the activity.
	 */
	public static void openWebView(int nTag, String urlValue){
		String outstr = "accountChange, Tag = " + nTag + ",urlValue = " + urlValue;
		Log.d(TAG, TAGEx + outstr);
		Log.d(TAG, TAGEx + outstr);
		if(_gameActivity != null){
			Intent intent = new Intent(_gameActivity, WebViewActivity.class);
			intent.putExtra("url", urlValue);
			_gameActivity.startActivity(intent);
			
		}
	};
	
	/**
	 * nTag picks the activity: 0 opens GameWebViewActivity, 1 GameWebViewActivityEx and 2
	 * GameWebViewActivityCommunity. Each gets the same "url" and "title" extras and the same slide
	 * animation. Any other value, or a null _gameActivity, opens nothing.
	 */
	public static void openWebViewTitle(int nTag, String urlValue, String strTitle){
		String outstr = "accountChange, Tag = " + nTag + ",urlValue = " + urlValue;
		Log.d(TAG, TAGEx + outstr);
		if(_gameActivity != null){
			if(nTag == 0){
				Intent intent = new Intent(_gameActivity, GameWebViewActivity.class);
				intent.putExtra("url", urlValue);
				intent.putExtra("title", strTitle);			
				_gameActivity.startActivity(intent);
				// overridePendingTransition comes right after startActivity so the slide pair
				// applies to this transition.
				_gameActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}else if(nTag == 1){
				Intent intent = new Intent(_gameActivity, GameWebViewActivityEx.class);
				intent.putExtra("url", urlValue);
				intent.putExtra("title", strTitle);			
				_gameActivity.startActivity(intent);
				_gameActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}else if(nTag == 2){
				Intent intent = new Intent(_gameActivity, GameWebViewActivityCommunity.class);
				intent.putExtra("url", urlValue);
				intent.putExtra("title", strTitle);			
				_gameActivity.startActivity(intent);
				_gameActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		}
	};
	
	/**
	 * Only logs its arguments; nothing is sent to the SDK.
	 */
	public static void sendToSDK(int nTag, String extValue){
		String outstr = "sendToSDK, Tag = " + nTag + ",urlValue = " + extValue;
		Log.d(TAG, TAGEx + outstr);
	};
	
	public static void doGameShare(int nTag, String extValue){
		String outstr = "doGameShare, Tag = " + nTag + ",extValue = " + extValue;
		Log.d(TAG, TAGEx + outstr);
		JavaForSimpleMSDK.getInstance().GameToShare(nTag, extValue);
	};
	
	/**
	 * Sends the event straight to native code without writing a JSON file, unlike the event
	 * methods from SDKLoginOutAndLogin on. The register call comes before the perform call, both
	 * keyed by "SDKPlatformCall", and every event method keeps that order.
	 */
	public static void SDKLoginCancel(){
	    JavaForSDKFrameWork.nativeRegisterCallInfo("SDKPlatformCall", 1, new String("SDKLoginCancel"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBack("SDKPlatformCall",false, false);		
	};
	
	/**
	 * Same path as SDKLoginCancel with the event name "SDKLoginOut"; no file is written.
	 */
	public static void SDKLoginOut(){
	    JavaForSDKFrameWork.nativeRegisterCallInfo("SDKPlatformCall", 1, new String("SDKLoginOut"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBack("SDKPlatformCall",false, false);
	}
	
	// The following callbacks also save the event to a JSON file before notifying native code
	public static void SDKLoginOutAndLogin(){ 
		// NewJosn must run first. It replaces the singleton's JSONObject and sets the file name,
		// so the puts land in a fresh object and Save writes SDKPlatformCall.json, replacing the
		// file left by any earlier event.
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    // The stored event name is "LoginOutAndLogin", without the SDK prefix that the method name
	    // has; the native call below uses the same string.
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "LoginOutAndLogin");
	    // Save needs JavaForSDKSaveJson.Init to have been called with an activity beforehand. The
	    // file is written before either native call is made.
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    // The File variants of the native calls get the same handle, state and name that were just
	    // saved.
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("LoginOutAndLogin"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}
	
	/**
	 * Same save-then-notify sequence as SDKLoginOutAndLogin, with the event name
	 * "SDKLocalInvalid".
	 */
	public static void SDKLocalInvalid(){
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "SDKLocalInvalid");
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("SDKLocalInvalid"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}
	
	/**
	 * Same sequence again, with the event name "SDKLoginWakeup".
	 */
	public static void SDKLoginWakeup(){
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "SDKLoginWakeup");
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("SDKLoginWakeup"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}
	
	/**
	 * Same sequence, with the event name "SDKLoginIn".
	 */
	public static void SDKLoginIn(){
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "SDKLoginIn");
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("SDKLoginIn"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}
	
	/**
	 * Same sequence, with the event name "SDKDiffLoginIn".
	 */
	public static void SDKDiffLoginIn(){
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "SDKDiffLoginIn");
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("SDKDiffLoginIn"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}

	/**
	 * Same sequence, with the event name "SDKNeedLoginIn".
	 */
	public static void SDKNeedLoginIn(){
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "SDKNeedLoginIn");
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("SDKNeedLoginIn"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}
	
	/**
	 * Same sequence, with the event name "SDKPayNeedLoginIn".
	 */
	public static void SDKPayNeedLoginIn(){
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "SDKPayNeedLoginIn");
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("SDKPayNeedLoginIn"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}
	
	/**
	 * Same sequence, with the event name "SDKPaySuccess".
	 */
	public static void SDKPaySuccess(){
		JavaForSDKSaveJson.getInstance().NewJosn("SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutString("handle", "SDKPlatformCall");
	    JavaForSDKSaveJson.getInstance().PutInt("nState", 1);
	    JavaForSDKSaveJson.getInstance().PutString("extStr", "SDKPaySuccess");
	    JavaForSDKSaveJson.getInstance().Save();
	    
	    JavaForSDKFrameWork.nativeRegisterCallInfoFile("SDKPlatformCall", 1, new String("SDKPaySuccess"));
	    JavaForSDKFrameWork.nativePerformRegisterCallBackFile("SDKPlatformCall",false, false);
	}
	
	/**
	 * Native accessors for values looked up by string key, in bool, string and int families. A
	 * loaded native library must implement them, or the first call throws UnsatisfiedLinkError.
	 */
	public static native boolean nativeGetSDKExternBoolValue(String strKey);
	public static native String nativeGetSDKExternStringValue(String strKey);
	public static native int nativeGetSDKExternIntValue(String strKey);
	public static native void nativeSetSDKExternBoolValue(String strKey, boolean boolValue);
	public static native void nativeSetSDKExternStringValue(String strKey, String strValue);
	public static native void nativeSetSDKExternIntValue(String strKey, int nValue);
	
	/**
	 * Native getter and setter pairs for the SDK name and the login fields; every setter here has
	 * a matching getter.
	 */
	public static native String nativeGetSDKName();
	public static native void nativeSetSDKName(String strKey);
	public static native void nativeSetSDKLoginUserName(String strKey);
	public static native String nativeGetSDKLoginUserName();
	public static native void nativeSetSDKLoginSessionId(String strKey);
	public static native String nativeGetSDKLoginSessionId();
	public static native void nativeSetSDKLoginUid(String strKey);
	public static native String nativeGetSDKLoginUid();
	public static native void nativeSetSDKLoginVerify(String strKey);
	public static native String nativeGetSDKLoginVerify();
	public static native void nativeSetSDKLoginState(int nKey);
	public static native int nativeGetSDKLoginState();
	
	/**
	 * Native getter and setter pairs for the payment fields. Money, ratio and the integer server
	 * are ints; the rest are strings.
	 */
	public static native void nativeSetSDKPayOrderId(String strKey);
	public static native String nativeGetSDKPayOrderId();
	public static native void nativeSetSDKPayProductId(String strKey);
	public static native String nativeGetSDKPayProductId();
	public static native void nativeSetSDKPayMoney(int nKey);
	public static native int nativeGetSDKPayMoney();
	public static native void nativeSetSDKPayDescribe(String strKey);
	public static native String nativeGetSDKPayDescribe();
	public static native void nativeSetSDKPayRatio(int nKey);
	public static native int nativeGetSDKPayRatio();
	public static native void nativeSetSDKPayCurrency(String strKey);
	public static native String nativeGetSDKPayCurrency();
	public static native void nativeSetSDKPayStrServer(String strKey);
	public static native String nativeGetSDKPayStrServer();
	public static native void nativeSetSDKPayIntServer(int nKey);
	public static native int nativeGetSDKPayIntServer();
	public static native void nativeSetSDKPayVerify(String strKey);
	public static native String nativeGetSDKPayVerify();
	
	//回调
	public static native void nativeRegisterCallInfo(String strHandle, int nState, String strExtStr);
	/**
	 * Every caller in this class passes false for both source flags.
	 */
	public static native void nativePerformRegisterCallBack(String strHandle, boolean bSourceJava,boolean bSourceAndroid);
	
	//存储
	public static native void nativeRegisterCallInfoFile(String strHandle, int nState, String strExtStr);
	/**
	 * Used by the event methods that first save SDKPlatformCall.json; these callers also pass
	 * false, false.
	 */
	public static native void nativePerformRegisterCallBackFile(String strHandle, boolean bSourceJava,boolean bSourceAndroid);
		
}

/*
 * Bridges the cocos2d-x native layer to MSDK login and sharing and to Midas payments on Android. A
 * single shared instance holds the Activity, the credentials taken from the login (openId,
 * openKey, sessionId, sessionType, pf, pfKey) and a few state flags. MSDKInitActivity must run
 * first, since almost every other method needs the stored Activity or Context. After login,
 * MidasPayAPIInitForCoin or NewPayInit fills the credentials and initialises Midas; the pay
 * methods then read amounts and goods data from native strings and reuse those credentials.
 * Native-facing entry points post numbered messages to mHandler, which does the pay, init and
 * toast work; Midas results return through the callback methods.
 */
package org.cocos2dx.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.CommonUtil;
import com.tencent.msdk.tools.Logger;
import com.tencent.tmgp.ysdr.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.ext.JavaForSDKFrameWork;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Midas pay callback so that the instance passed to every launchPay call also
 * receives that payment's result.
 */
@SuppressLint("HandlerLeak") 
public class JavaForSimpleMSDK implements IAPMidasPayCallBack{

	
	/**
	 * Created on the first getInstance call; every caller shares this object and its credential
	 * fields.
	 */
	static JavaForSimpleMSDK m_single = null;
	
    //初始化Activity和Context
    private Context m_Context = null;
    /**
     * Null until MSDKInitActivity runs; launchPay, the toasts and the launch intent in MSDKInit
     * all read it.
     */
    private Activity m_Activity = null;
    public static String TAG = "cocos2d-x debug info";
    public static String TAGEx = "[JavaForSimpleMSDK]";
	
	//SDK参数
	public String qqAppId = "YOUR_QQ_APP_ID";
	public String qqAppKey = "YOUR_QQ_APP_KEY";
	public String wxAppId = "YOUR_WX_APP_ID";
	public String wxAppKey = "YOUR_WX_APP_KEY";
	/**
	 * True once Midas has been initialised for the current login. NewPayInit does nothing while it
	 * is true, and logout or MidasPayNeedLogin clear it so the next pay init runs again.
	 */
	public boolean midasPay = false;
	public String msdkKey  = "YOUR_MSDK_KEY";
	
	//金币相关参数
	public String midasAppId = "YOUR_MIDAS_APP_ID";
	public String midasappKey = "YOUR_MIDAS_APP_KEY";
	public String offerId = ""; 					
	/**
	 * openId, openKey, sessionId, sessionType, pf and pfKey are copied into every user pay
	 * request; they stay empty until one of the two init paths has run.
	 */
	public String openId = ""; 
	public String openKey = ""; 
	
	public String sessionId = ""; 
	public String sessionType = ""; 	
	
	public String pf = "";  
	public String pfKey = "";
	
	
	/**
	 * Set to true by SDKLogin for QQ and WeChat logins.
	 */
	public boolean isCanShowTips = false;
	/**
	 * True after a QQ login has fed the pay setup; cleared on logout.
	 */
	public boolean qqLoginPlay = false;
	/**
	 * Login gate: SDKLogin clears it, and message 100 sets it again after a delay, so repeated
	 * taps do not start overlapping logins.
	 */
	public boolean isCanClickLogin = true;
	
    public static JavaForSimpleMSDK getInstance()
    {
        if(m_single == null)
        {
            m_single = new JavaForSimpleMSDK();
        }
        
        return m_single;
    }	
    
    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that first
     * called getInstance. Codes: 1 guest coin pay, 2 and 3 user coin pay, 4 success to native, 5
     * need-login to native, 6 guest props pay, 7 and 8 user props pay, 10 and 11 not-installed
     * toasts, 12 pay init, 100 login re-enable.
     */
    public Handler mHandler = new Handler(){
        @Override  
        public void handleMessage(Message msg){       
                        
            switch(msg.what){
            case 1:
            	GuestCoinPay();
            	break;
            case 2:
            	UserCoinPay();
            	break;
            case 3:
            	UserCoinPay();
            	break;
            case 4:
            	JavaForSDKFrameWork.SDKPaySuccess();
            	break;
            case 5:
            	JavaForSDKFrameWork.SDKPayNeedLoginIn();                
            	break;
            case 6:
            	GuestPropsPay();
            	break;
            case 7:
            	UserPropsPay();
            	break;
            case 8:
            	UserPropsPay();
            	break;
            case 10:
            	Toast.makeText(m_Activity, "未安装手机QQ", Toast.LENGTH_LONG).show();
            	break;
            case 11:
            	Toast.makeText(m_Activity, "未安装手机微信", Toast.LENGTH_LONG).show();
            	break;
            case 12:
            	NewPayInit();
            	break;
            case 100:
            	//延时后重新允许点击登录
        		new Handler().postDelayed(new Runnable(){    			
        			  public void run() {          
        				  new Handler().postDelayed(new Runnable(){    			
        	    			  public void run() {          
        	    				  isCanClickLogin = true;
        	    			  }
        	    			}, 1000);
        			  }
        			}, 2000);
            	break;
            default:
            	break;
            }
          }
      };
      
	/**
	 * Must be called before any login, pay or share call; it stores the Activity and Context that
	 * MSDKInit and the later calls depend on.
	 */
	public void MSDKInitActivity(Activity act, Context ctx)
	{
		m_Activity = act;
		m_Context  = ctx;
			
		MSDKInit();
	}

	public Context GetContext()
	{
		return m_Context;
	}
    
    /**
     * Midas offerId is filled from qqAppId here, while the pay requests use midasAppId. The
     * version name and code are fixed values, not read from the package.
     */
    public void MSDKInit()
    {
    	MsdkBaseInfo baseInfo = new MsdkBaseInfo();
    	baseInfo.qqAppId  = qqAppId;
    	baseInfo.qqAppKey = qqAppKey;
    	baseInfo.wxAppId  = wxAppId;
    	baseInfo.msdkKey  = msdkKey;
    	baseInfo.offerId = qqAppId;
    	baseInfo.appVersionName = "2.0.0";
		baseInfo.appVersionCode = 10;
		
    	WGPlatform.Initialized(m_Activity, baseInfo);
   	 	WGPlatform.WGSetPermission(16777215);
   	 	// When woken from the hall, the intent is only logged; otherwise handleCallback is called
   	 	// on it here, before the observer exists.
   	 	if (WGPlatform.wakeUpFromHall(m_Activity.getIntent())) {
			Logger.d("LoginPlatform is Hall");
			Logger.d(m_Activity.getIntent());
		} else {
			Logger.d("LoginPlatform is not Hall");
			Logger.d(m_Activity.getIntent());
			WGPlatform.handleCallback(m_Activity.getIntent());
		}
   	 	
   	 	WGPlatform.WGSetObserver(new MsdkCallback(m_Activity));
   	 	// Runs after WGSetObserver, so MsdkCallback is registered when the intent is handled at
   	 	// this point.
   	 	WGPlatform.handleCallback(m_Activity.getIntent());
		// 设置实名认证结果回调
		WGPlatform.WGSetRealNameAuthObserver(new RealNameAuthCallback(m_Activity));
    }
    
    /**
     * Only sets the flag; no Midas init happens here.
     */
    public void MidasPayInit(boolean isInit){    	
    	midasPay = isInit;//允许充值
    }
    
    // 登录
    public void MSDKLoginIn(EPlatform platform)
    {
    	WGPlatform.WGLogin(platform);
    }
    
    // 登出
    public void MSDKLoginOut()
    {
    	// Clearing midasPay makes the next NewPayInit initialise Midas again for the new account.
    	WGPlatform.WGLogout();
    	midasPay = false;
    	qqLoginPlay = false;
    }
    
    public void MSDKLoginSuccess()
    {
    	MidasPayAPIInitForCoin();
    }
    
    /**
     * Reads the stored login record. A non-zero flag only logs, leaving midasPay and all
     * credentials as they were. For QQ and WeChat, the method picks the matching token, sets the
     * fixed session pair, exports values to native under "LoginType", "OpenKey" and the other
     * keys, then initialises Midas.
     */
    public void MidasPayAPIInitForCoin(){
    	LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
    	
		if (ret.flag != 0) {
			  Log.d(TAG, TAGEx + "MidasPayAPIInit Error");
			} else {
				String access_token = "";
				APMidasBaseRequest request = new APMidasGameRequest();
				
				request.offerId = midasAppId;
				openId = ret.open_id;
				request.openId = openId;
				Log.d(TAG, TAGEx + "MidasPayAPIInitForCoin");
				if (ret.platform == WeGame.QQPLATID) {
					qqLoginPlay = true;
					String qqPayToken = "";
					// The switch's break leaves only the switch, so if several tokens of type 2
					// appear, the last one wins.
					for (TokenRet tr : ret.token) {
						switch (tr.type) {
						case 2:
							qqPayToken = tr.value;
							break;
						}
					}
					sessionId = "openid"; //必填，使用QQ openid的accesstoken来拉起QQ钱包进行支付时此字段填上"openid"
					sessionType = "kp_actoken"; //必填，使用QQ openid的accesstoken来拉起QQ钱包进行支付时此字段填上"kp_actoken"
					// The field receives the type-2 token used by Midas. The local openKey
					// declared below shadows it, and native "OpenKey" gets the type-1 local token
					// instead.
					this.openKey = qqPayToken;
					request.openKey = openKey;
					
					request.sessionId = sessionId;
					request.sessionType = sessionType;
									
					JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "QQ");
					String openKey = WeGame.getInstance().getLocalTokenByType(1);
					
					JavaForSDKFrameWork.nativeSetSDKExternStringValue("OpenKey", openKey);
					access_token = WeGame.getInstance().getLocalTokenByType(1);
					String pay_token = WeGame.getInstance().getLocalTokenByType(2);
					
					JavaForSDKFrameWork.nativeSetSDKExternStringValue("PayToken", pay_token);
					
				} else if (ret.platform == WeGame.WXPLATID) {
					String wxAccessToken = "";
					for (TokenRet tr : ret.token) {
						switch (tr.type) {
						case 3:
							wxAccessToken = tr.value;
							break;
						}
					}
					
					sessionId = "hy_gameid"; //必填，使用微信openid的accesstoken来拉起微信钱包进行支付时此字段填上"hy_gameid"
					sessionType = "wc_actoken"; //必填，使用微信openid的accesstoken来拉起微信钱包进行支付时此字段填上"wc_actoken"
					this.openKey = wxAccessToken;
					request.openKey = openKey;
					request.sessionId = sessionId;
					request.sessionType = sessionType;
					
					JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "WX");
					
					JavaForSDKFrameWork.nativeSetSDKExternStringValue("OpenKey", wxAccessToken);
					access_token = WeGame.getInstance().getLocalTokenByType(3);
				}
				// Native gets open_id under both "UserName" and "OpenId".
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("UserName", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("AccessToken", access_token);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("OpenId", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("Pf", ret.pf);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("PfKey", ret.pf_key);
				
				// 可选
				pf = ret.pf;
				pfKey = ret.pf_key;
				request.pf = ret.pf;
				request.pfKey = ret.pf_key;
	
				// 初始化充值
				APMidasPayAPI.init(m_Context, request);
				
				/*以下接口为可选接口*/
				// 设置环境
				APMidasPayAPI.setEnv("release");

				// 设置Log日志开关
				APMidasPayAPI.setLogEnable(true);
				
				// Set only after init and setup finish; an early exception leaves it false, so
				// NewPayInit could try again.
				midasPay = true;
			}
    }
    /**
     * Zone and amount come from native strings set before message 2 or 3 is posted. The
     * credentials come from the last init, and isCanChange false fixes the amount. The result
     * arrives in MidasPayCallBack.
     */
    public void UserCoinPay() {
		String zoneId = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_zoneId");
		String saveValue = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_saveValue");

		APMidasGameRequest request = new APMidasGameRequest();
		
		request.offerId = midasAppId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;		
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.saveValue = saveValue;
		
		request.acctType = "common";	
		//不可以改变面额
		request.isCanChange = false;
		request.resId = R.drawable.icon;
		request.gameLogo = R.drawable.icon;
		
		request.extendInfo.unit = "个";
		
		APMidasPayAPI.launchPay(m_Activity, request, this);

	}
    /**
     * Guest pay does not use the stored login credentials: the native "msdk_userName" becomes the
     * openId, and the other account fields are fixed guest values.
     */
    public void GuestCoinPay(){
		String userName = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_userName");
		String zoneId = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_zoneId");
		String saveValue = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_saveValue");
		
		APMidasGameRequest request = new APMidasGameRequest();
		
		request.offerId = midasAppId;
		request.openId = userName;
		request.openKey = "openkey";
		request.sessionId = "hy_gameid";
		request.sessionType = "st_dummy";
		request.zoneId = zoneId;
		request.pf = "myapp_m_guest-2001-android-2001";
		request.pfKey = "pfkey";
		request.saveValue = saveValue;
		
		request.acctType = "common";	
		//不可以改变面额
		request.isCanChange = false;
		request.resId = R.drawable.icon;
		request.gameLogo = R.drawable.icon;
		request.extendInfo.unit = "个";
		
		APMidasPayAPI.setEnv("release");
		APMidasPayAPI.launchPay(m_Activity, request, this);

	}
	
	/**
	 * "msdk_saveValue" is parsed as the unit price, so a non-numeric string throws
	 * NumberFormatException before any request is sent; the request's own saveValue is fixed at
	 * "1". The quantity comes from "msdk_saveNum".
	 */
	public void UserPropsPay() {
		JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_userName");
		String zoneId = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_zoneId");
		String saveValue = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_saveValue");
		
		String goodsName = JavaForSDKFrameWork.nativeGetSDKExternStringValue("mskd_goodsName");
		String saveNum = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_saveNum");
		String productId = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_productId");
		String appTransferData = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_appTransferData");
		
	   APMidasGoodsRequest request = new APMidasGoodsRequest();
	   
		request.offerId = midasAppId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;	
		
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.saveValue = "1";
		
		request.acctType = "common";
		//应用内购的游戏传2  amtType=common或gear的游戏传3
	    request.tokenType =3;
	    Log.d("登录", "tokenType:"+request.tokenType);
		request.prodcutId = getGoodsInfo(false, Integer.parseInt(saveValue), goodsName, saveNum,productId,appTransferData);
		
		APMidasPayAPI.launchPay(m_Activity, request, this);
	}
	
	public void GuestPropsPay(){
		String userName = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_userName");
		String zoneId = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_zoneId");
		String saveValue = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_saveValue");
		
		String goodsName = JavaForSDKFrameWork.nativeGetSDKExternStringValue("mskd_goodsName");
		String saveNum = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_saveNum");
		String productId = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_productId");
		String appTransferData = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_appTransferData");
		
		APMidasGoodsRequest request = new APMidasGoodsRequest();
		
		request.offerId = "YOUR_GUEST_OFFER_ID";
		request.openId = userName;
		request.openKey = "skey";
		request.sessionId = "hy_gameid";
		request.sessionType = "st_dummy";
		request.zoneId = zoneId;
		// pf is assembled from the channel id, used twice, and qqAppId, around fixed separators
		// and a fixed suffix.
		request.pf = "desktop_m_qq-"+WGPlatform.WGGetChannelId()+"-android-"+WGPlatform.WGGetChannelId()+"-qq-"+qqAppId+"-00000000000000000000000000000000";
		request.pfKey = "pfKey";
		request.saveValue = "1";
		
		request.acctType = "common";
		//应用内购的游戏传2  amtType=common或gear的游戏传3
		request.tokenType =3;
		request.prodcutId = getGoodsInfo(false, Integer.parseInt(saveValue), goodsName, saveNum,productId,appTransferData);
		
		APMidasPayAPI.setEnv("release");
		APMidasPayAPI.launchPay(m_Activity, request, this);
	}
	
	/**
	 * Returns a key=value&... string with payitem, appmode, goodsmeta, app_metadata and sig. For
	 * example, productId "p1", unit price 6 and saveNum "10" give payitem "p1*6*10". Every caller
	 * passes false, so appmode is always "1".
	 */
	private String getGoodsInfo(boolean isCanChange,int unitPrice,String goodsName,String saveNum,String productId,String appTransferData) {
		
		String goodsDes = "道具描述";
		String appKey = "YOUR_GOODS_APP_KEY";

	
		HashMap<String, String> urlEncodeParams = new HashMap<String, String>();

		String payItem = productId + "*" + unitPrice + "*" + saveNum;
		String appMode = isCanChange?"2":"1";
		String goodsMeta = goodsName + "*" + goodsDes;
		
		// appKey goes into the signature source but is not added to the returned parameters.
		String[] strArr = { payItem, appMode, goodsMeta, appTransferData, appKey };
		APLog.i("APGoodsTokenReq","排序前,"+"payitem:"+strArr[0]+";appmode:"+strArr[1]+";goodsmeta:"+strArr[2]+";appTransferData:"+strArr[3]);
		// Sorted by natural String order, not by field name. With the example above, "1" sorts
		// before "p1*6*10" because '1' comes before 'p', so the signing order depends on the
		// values.
		Arrays.sort(strArr);
		
		String signSource = strArr[0] + strArr[1] + strArr[2] + strArr[3] + strArr[4];

		// 物品名
		urlEncodeParams.put("payitem", payItem);
		urlEncodeParams.put("appmode", appMode);
		urlEncodeParams.put("goodsmeta", goodsMeta);
		urlEncodeParams.put("app_metadata", appTransferData);

		// sig:生成sig签名
		SHA sha1 = new SHA();
		// The digest of the concatenated sorted strings is returned as the sig parameter.
		String strEncode = sha1.Digest(signSource);
		urlEncodeParams.put("sig", strEncode);

		return mapToString(urlEncodeParams);
	}
	
	/**
	 * HashMap iteration order is not defined, so the parameter order in the result can vary.
	 * Values are appended as they are. An empty map returns "", and otherwise the trailing '&' is
	 * removed.
	 */
	private String mapToString(HashMap<String, String> encodeMap)
	{
		StringBuffer strBuff = new StringBuffer();
		for(Map.Entry<String, String> entry : encodeMap.entrySet())
		{
			strBuff.append(entry.getKey());
			strBuff.append("=");
			strBuff.append(entry.getValue());
			strBuff.append("&");
		}
		if(strBuff.length()>0)
		{
			strBuff.deleteCharAt(strBuff.length()-1);
		}
		return strBuff.toString();
	} 
	
	/**
	 * A payChannel of -1 shows a failure toast. Otherwise resultCode 0 shows success and posts
	 * message 4, so native is told on the handler's thread. Any other result code is ignored.
	 */
	@Override
	public void MidasPayCallBack(APMidasResponse response) {

		if (response.payChannel == -1) {
			Toast.makeText(GetContext(), "支付失败.", Toast.LENGTH_LONG).show();
		} else if (response.resultCode == 0) {
			// 支付成功
			if(m_Context != null)
				Toast.makeText(m_Context, "支付成功", Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessage(4);
		}

	}

	/**
	 * Message 5 tells native a login is needed; clearing midasPay lets the next SDKPayInit
	 * initialise Midas again.
	 */
	@Override
	public void MidasPayNeedLogin() {
		mHandler.sendEmptyMessage(5);
	    midasPay = false;
	}	
	    /**
	     * Tag 2 logs in with QQ and tag 3 with WeChat. Every tag, including 1 and unknown ones,
	     * still closes the gate and posts message 100, so it reopens about 3 seconds later.
	     */
	    public void SDKLogin(int nLoginTag)
	    {
	    	if(!isCanClickLogin){
	    		Log.d(TAG, TAGEx +"不能点击");
	    		return;
	    	}
	    	isCanClickLogin = false;
	    	switch(nLoginTag){
	    	case 1:	    	
	    		break;
	    	case 2:
	    		isCanShowTips = true;
	    		MSDKLoginIn(EPlatform.ePlatform_QQ);
	    		break;
	    	case 3:
	    		isCanShowTips = true;
	    		MSDKLoginIn(EPlatform.ePlatform_Weixin);
	    		break;
	    	default:
	        	 Log.d(TAG, TAGEx + "SDKLogin Out Of");
	        	 break;
	    	}	    		
	    	mHandler.sendEmptyMessage(100);
	    }
	    
	    /**
	     * Posts message 12 so NewPayInit runs on the handler's thread.
	     */
	    public void SDKPayInit(int nLoginTag,String extValue)
	    {
            if(mHandler != null){
    			mHandler.sendEmptyMessage(12);											
    		}
	    }	    
	    /**
	     * Alternative to MidasPayAPIInitForCoin that takes its credentials from native strings
	     * instead of the login record. "QQ" and "WX" choose their session pair, and any other
	     * platform value uses the guest pair "hy_gameid"/"st_dummy". Skipped entirely while
	     * midasPay is true.
	     */
	    public void NewPayInit()
	    {		
	    	if(!midasPay){
	    		String t_platform;
	            String t_openId;
	            String t_openKey;
	            String t_pf;
	            String t_pf_key;
	            t_platform = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_platform");
	            t_openId = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_open_id");
	            t_openKey = JavaForSDKFrameWork.nativeGetSDKExternStringValue("mskd_openKey");
	            t_pf = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_pf");
	            t_pf_key = JavaForSDKFrameWork.nativeGetSDKExternStringValue("msdk_pf_key");
	            openId = t_openId;
	            openKey = t_openKey;
				pf = t_pf;
				pfKey = t_pf_key;
				
				APMidasBaseRequest request = new APMidasGameRequest();		
				request.offerId = midasAppId;
				request.openId = t_openId;
				request.openKey = t_openKey;
				

				if(t_platform.equals("QQ")){
					qqLoginPlay = true;
					request.sessionId = "openid"; //必填，使用QQ openid的accesstoken来拉起QQ钱包进行支付时此字段填上"openid"
					request.sessionType = "kp_actoken"; //必填，使用QQ openid的accesstoken来拉起QQ钱包进行支付时此字段填上"kp_actoken"
					sessionId = "openid"; 
					sessionType = "kp_actoken";
				}
				else if(t_platform.equals("WX")){
					request.sessionId = "hy_gameid"; //必填，使用微信openid的accesstoken来拉起微信钱包进行支付时此字段填上"hy_gameid"
					request.sessionType = "wc_actoken"; //必填，使用微信openid的accesstoken来拉起微信钱包进行支付时此字段填上"wc_actoken"
					sessionId = "hy_gameid"; 
					sessionType = "wc_actoken";
					
				}
				else{//游客
					request.sessionId = "hy_gameid";
					request.sessionType = "st_dummy";
					sessionId = "hy_gameid"; 
					sessionType = "st_dummy";
				}
				
				// 可选
				request.pf = t_pf;
				
				request.pfKey = t_pf_key;
				// 初始化充值
				APMidasPayAPI.init(m_Context, request);
				
				/*以下接口为可选接口*/
				// 设置环境
				APMidasPayAPI.setEnv("release");

				// 设置Log日志开关
				APMidasPayAPI.setLogEnable(true);	
				
				midasPay = true;
				
	    	}
	    } 
	    
	    /**
	     * Tag 1 runs guest coin pay; tags 2 and 3 both post message 2 for user coin pay. Props pay
	     * messages 6 to 8 are not posted from here.
	     */
	    public void SDKPay(int nLoginTag)
	    {
		     switch (nLoginTag){
		    	case 1:	
		    		mHandler.sendEmptyMessage(1);
		    		break;
		    	case 2:
		    		mHandler.sendEmptyMessage(2);
		    		break;
		    	case 3:
		    		mHandler.sendEmptyMessage(2);
		    		break;
		    	default:
		        	 Log.d(TAG, TAGEx + "SDKLogin Out Of");
		        	 break;
		    	}	    			
	    }
	    
	    
		//根据不同类型分享游戏内的内容
		public void GameToShare(int nLoginTag,String data)
		{	
			// title, des, url, imgUrl, messageExt, toScene and shareType are required for every
			// share type. A missing key throws JSONException, which is only printed, so nothing is
			// shared.
			try {
				JSONObject json = new JSONObject(data);
				int toScene = json.getInt("toScene");
				String title = json.getString("title"); //要分享的标题
				String des = json.getString("des"); //要分享的描述
				String url = json.getString("url"); //要分享的链接
				String imgUrl = json.getString("imgUrl"); //要分享的图片
				String messageExt = json.getString("messageExt");
				int shareType = json.getInt("shareType");

				if(nLoginTag == 2)
				{
					if (!WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_QQ)) {
						mHandler.sendEmptyMessage(10);
						return;	
					}
						
					// For QQ, toScene 1 means QZone, 2 means a QQ session, and any other value
					// stays QQScene_None.
					eQQScene toValue = eQQScene.QQScene_None;
					if(toScene == 1)
					{
						toValue = eQQScene.QQScene_QZone; //分享到QZone
					}else if(toScene == 2)
					{
						toValue = eQQScene.QQScene_Session; //分享到QQ
					}
					
				    if(shareType == 1){//结构化消息分享
					    // The last argument is the character count of imgUrl.
					    WGPlatform.WGSendToQQ(toValue, title, des, url, imgUrl, imgUrl.length());
				    }else if (shareType == 2){//纯图片分享
				    	WGPlatform.WGSendToQQWithPhoto(toValue, imgUrl);
				    }else if(shareType == 3){//游戏好友消息
				    	String fopenid = json.getString("fopenid"); //好友的openid
				    	String previewText = json.getString("previewText"); //消息的预览文本
						String gameTag = "MSG_HEART_SEND";
						WGPlatform.WGSendToQQGameFriend(1, fopenid, title, des, url, imgUrl, previewText, gameTag);	
				    }
				}else if (nLoginTag == 3)
				{
					if (!WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)) {
						mHandler.sendEmptyMessage(11);
						return;
					}
					// For WeChat, any toScene other than 1 (Timeline) shares to a chat session.
					eWechatScene toValue = eWechatScene.WechatScene_Session; //默认分享到微信好友
					if(toScene == 1)
					{
						toValue = eWechatScene.WechatScene_Timeline; //分享到微信朋友圈
					}else if(toScene == 2)
					{
						toValue = eWechatScene.WechatScene_Session;//分享到微信好友
					}
					
					if(shareType == 1){//图文分享
						// The thumbnail is the bundled app icon, not imgUrl; the bitmap is
						// converted to bytes, and their count is passed with them.
						Bitmap bmp = BitmapFactory.decodeResource(m_Activity.getResources(), R.drawable.icon);
						byte[] imageData = CommonUtil.bitmap2Bytes(bmp);// 转成byte[]
								
						WGPlatform.WGSendToWeixinWithUrl(toValue, title, des, url, "MSG_INVITE", imageData, imageData.length,
								messageExt);
				    }else if (shareType == 2){//纯图片分享
						WGPlatform.WGSendToWeixinWithPhotoPath(toValue, "MSG_INVITE", imgUrl, messageExt,"WECHAT_SNS_JUMP_APP");
				    }else if(shareType == 3){//游戏好友送心消息
				    	// Type 3 also needs fopenid, previewText, msdkExtInfo and thumbMediaId;
				    	// previewText is read but not sent.
				    	String fopenid = json.getString("fopenid"); //好友的openid
				    	json.getString("previewText");
						String msdkExtInfo = json.getString("msdkExtInfo");
						String thumbMediaId = json.getString("thumbMediaId");
						
						WGPlatform.WGSendToWXGameFriend(fopenid, title, des, messageExt, "MSG_heart_send", thumbMediaId, msdkExtInfo);
				    }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	    
    
}

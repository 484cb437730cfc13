/*
 * Receives the mobile SDK's login, wakeup, share, relation, location, feedback, crash and card
 * callbacks and relays them to the game. Login and wakeup outcomes mostly become integer codes
 * added to taskInfos, which a shared Timer drains one per tick into mHandler, and mHandler calls
 * the matching JavaForSDKFrameWork entry. A few outcomes are posted to mHandler directly. Other
 * results are broadcast as text through sendResult. The constructor must run first, since it sets
 * the activity used for toasts and the broadcast manager without which sendResult does nothing.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tencent.tmgp.ysdr.AppActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.ext.JavaForSDKFrameWork;

public class MsdkCallback implements WGPlatformObserver {
    /**
     * Action string of every broadcast from sendResult, so receivers must filter on exactly this
     * value.
     */
    public static final String LOCAL_ACTION = "com.tencent.tmgp.djidgame";
    /**
     * Null until the constructor runs, which is why sendResult checks it.
     */
    private static LocalBroadcastManager lbm;
	public static String TAG = "cocos2d-x debug info";
	public static String TAGEx = "[MsdkCallback]";
	/**
	 * Set by a wakeup with flag 3002 and read and cleared by the next successful login (flag 0).
	 */
	public static boolean urlOpenQQ = false;
	/**
	 * Context for the login toasts; the constructor's cast throws ClassCastException if the
	 * activity is not an AppActivity.
	 */
	public static AppActivity MidasLoginActivity;
	/**
	 * Shared between the SDK callback threads that add to it and the timer thread that removes
	 * from it, so each access is synchronized.
	 */
	public static List<Integer> taskInfos = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * One static timer shared by all instances, so each construction schedules one more draining
	 * task on the same thread.
	 */
	public static Timer timer = new Timer();
	/**
	 * Stores the activity and broadcast manager, then starts the queue drain: the first tick comes
	 * after 1000 ms and later ticks every 500 ms. For example, three codes queued at once reach
	 * mHandler at about 1000, 1500 and 2000 ms.
	 */
	public MsdkCallback(Activity activity)
	{
		MidasLoginActivity = (AppActivity)activity;

		lbm = LocalBroadcastManager.getInstance(MidasLoginActivity.getApplicationContext());

		// hands queued message codes to mHandler one at a time
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Only one code is taken per tick, so a backlog is handed over in order and spaced
				// at least 500 ms apart.
				if(taskInfos.isEmpty() == false)
				{
					int nMessage = taskInfos.get(0).intValue();
                    taskInfos.remove(0);
					if(mHandler != null)
					{
						mHandler.sendEmptyMessage(nMessage);
					}
				}
			}     
        }, 1000, 500);
	}
	/**
	 * Built by the no-argument constructor in the static initializer, so it is bound to the Looper
	 * of the thread that first loads this class. That thread needs a Looper, and every message is
	 * handled on it.
	 */
	public static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				JavaForSDKFrameWork.SDKLoginIn();
				break;
			case 2:
				JavaForSDKFrameWork.SDKLoginOut();
				break;
			case 3:
				JavaForSDKFrameWork.SDKLoginOut();
				break;
			case 4:
				JavaForSDKFrameWork.SDKDiffLoginIn();
				break;
			case 5:
				JavaForSDKFrameWork.SDKLoginCancel();
				break;
			case 6:
				JavaForSDKFrameWork.SDKNeedLoginIn();
				break;
			case 7:
				JavaForSDKFrameWork.SDKLoginWakeup();
				break;
			case 8:
				JavaForSDKFrameWork.SDKLoginOutAndLogin();
				break;
			case 9:
				JavaForSDKFrameWork.SDKLocalInvalid();
				break;
			case 10:
				// Code 10 comes straight from a successful share and reports the G_ShareGame
				// result with both flags false.
				JavaForSDKFrameWork.nativePerformRegisterCallBack("G_ShareGame", false, false);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void OnLoginNotify(LoginRet ret) {
		Log.d(TAG, TAGEx+"OnLoginNotify");      
        Log.d(TAG, TAGEx+ret.flag);
        Log.d(TAG, TAGEx+ret.desc);
		switch (ret.flag) {
		case 1002:
		case 1003:
		case 2001:
		case 2004:
			Log.d(TAG, TAGEx+"Local:"+ret.desc);
			// falls through to the logout below
		default:
			taskInfos.add(3);
			break;
        // Java matches case labels wherever they appear, so this case after default is still
        // selected for flag 1004.
        case 1004:
	        WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_QQ);
	        break;
        case 2000:
            WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin); 
            break;
		case -2:
			mHandler.sendEmptyMessage(9);
			break;
		case 1001:
		case 2002:
			{
				// Clears the tip flag and empties LoginType before queueing the cancel code 5.
				JavaForSimpleMSDK.getInstance().isCanShowTips = false;
				Toast.makeText(MidasLoginActivity, "登录授权失败", Toast.LENGTH_LONG).show();
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "");
				taskInfos.add(5);
			}
			break;
		case 0:
			{
				if (ret.platform == WeGame.QQPLATID) {
					WGPlatform.WGQueryQQMyInfo();
				} else if (ret.platform == WeGame.WXPLATID) {
					WGPlatform.WGQueryWXMyInfo();
				}
				// The tip flag is read before it is reset, so the success toast shows only when it
				// was set beforehand.
				JavaForSimpleMSDK.getInstance().MSDKLoginSuccess();
				if(urlOpenQQ)
				{
					JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
					JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "QQ");
				}
				if(JavaForSimpleMSDK.getInstance().isCanShowTips)
					Toast.makeText(MidasLoginActivity, "登录成功", Toast.LENGTH_LONG).show();
				JavaForSimpleMSDK.getInstance().isCanShowTips = false;
				// Clearing urlOpenQQ here limits a URL launch to marking a single login as
				// NeedLogin/QQ.
				urlOpenQQ = false;
				taskInfos.add(1);
			}
			break;
		}
	}

	@Override
	public void OnShareNotify(ShareRet ret) {
		Logger.d("OnShareNotify");
		String message = "";
		switch (ret.flag) {
		case 0:
			mHandler.sendEmptyMessage(10);
			message = "Share success" + "\n" + ret.toString();
			break;
		default:
			Logger.d(ret.desc);
			message = "Share faild: " + "\n" + ret.toString();
			break;
		}
		sendResult(message);
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.d(TAG, TAGEx+"OnWakeupNotify");
		Log.d(TAG, TAGEx+ret.toString() + ":flag:" + ret.flag);
		Log.d(TAG, TAGEx+ret.toString() + "desc:" + ret.desc);
		Log.d(TAG, TAGEx+ret.toString() + "platform:" + ret.platform);
		if(ret.flag == 0 || 3004 == ret.flag) {
			Log.d(TAG, TAGEx+"LoginSuccess");
			if (ret.platform == WeGame.QQPLATID) {
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("UserName", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "QQ");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
			}else if (ret.platform == WeGame.WXPLATID) {
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("UserName", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "WX");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
			}
			taskInfos.add(7);
		} else if (ret.flag == 3003) { // woken up with a different account
			Log.d(TAG, TAGEx+"diff account");
			JavaForSDKFrameWork.nativeSetSDKExternStringValue("DiffLoginIn", "YES");
			if (ret.platform == WeGame.QQPLATID) {
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("UserName", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "QQ");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
			}else if (ret.platform == WeGame.WXPLATID) {
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("UserName", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "WX");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
			}
			taskInfos.add(4);
		} else if (ret.flag == 3001) { // a new login is needed
			Log.d(TAG, TAGEx+"need login " + ret.platform);
			if(ret.platform == WeGame.QQPLATID) {
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("UserName", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "QQ");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
				taskInfos.add(6);
			} else if (ret.platform == WeGame.WXPLATID) {
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("UserName", ret.open_id);
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "WX");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
				taskInfos.add(6);
			}else {
				Log.d(TAG, TAGEx+"need login null");
			}
		}else if(ret.flag == 3002) { // opened through a URL
            // Nothing is queued here; the flag only changes how the next flag-0 login is reported.
            urlOpenQQ = true;
		} else {
			Log.d(TAG, TAGEx+"logout");
			if(ret.platform == WeGame.QQPLATID){
            	JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "QQ");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
				taskInfos.add(8);
            }else if(ret.platform == WeGame.WXPLATID){
            	JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "NeedLogin");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginTypeEx", "WX");
				JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginWakeUp", "YES");
				taskInfos.add(8);
            }else{
            	Log.d(TAG, TAGEx+"logout null");
            }
		}
	}

	@Override
	public void OnRelationNotify(RelationRet relationRet) {
		Log.d(TAG, TAGEx+"OnRelationNotify");
		String message = relationRet.toString();
		Logger.d("OnRelationNotify" + message);
		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			PersonInfo person = relationRet.persons.elementAt(0);
			Logger.d("OnRelationNotify" + person.toString());
		}
	}

	/**
	 * Does nothing until the constructor has set lbm; otherwise delivers the text under the
	 * "Result" extra to receivers in this process.
	 */
	public static void sendResult(String result) {
		if (lbm != null) {
			Intent intent = new Intent(LOCAL_ACTION);
			intent.putExtra("Result", result);
			Logger.d("send: " + result);
			lbm.sendBroadcast(intent);
		}
	}

    @Override
    public void OnFeedbackNotify(int retCode, String retMsg) {
    	Log.d(TAG, TAGEx+"OnFeedbackNotify");
        // For example, retCode 0 and retMsg "ok" produce "flag: 0; desc: ok;".
        String msg = String.format(Locale.CHINA, "flag: %d; desc: %s;", retCode, retMsg);
        Logger.d(msg);
        sendResult(msg);
    }

	@Override
	public byte[] OnCrashExtDataNotify() {
		// Returning null attaches no binary data to a crash report.
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
        Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));

        Date currentTime = new Date();
        // A new formatter is made on each call because SimpleDateFormat must not be shared across
        // threads; it uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);

        return "new Upload extra crashing message for bugly on " + dateString;
	}

	@Override
	public void OnLocationNotify(RelationRet relationRet) {
		Log.d(TAG, TAGEx+"OnLocationNotify");
		Logger.d(relationRet);
		sendResult(relationRet.toString());
	}

	@Override
	public void OnLocationGotNotify(LocationRet locationRet) {
		Log.d(TAG, TAGEx+"OnLocationGotNotify");
		Logger.d(locationRet.toString());
		// Lays out flag, platform, longitude and latitude on separate lines for the broadcast.
		String msg = "flag: " + locationRet.flag + "\nplatform: " + locationRet.platform + "\nlongitude: " + locationRet.longitude + "\nlatitude: " + locationRet.latitude;
		sendResult(msg);
	}

	@Override
	public void OnAddWXCardNotify(CardRet ret) {
		Logger.d(ret.toString());
		// Only flag 0 counts as success; every other flag broadcasts the same failure text.
		if (ret.flag == 0) {
			sendResult("插卡请求成功");
			Logger.d(ret.toString());
		} else {
			sendResult("插卡失败，系统其他错误");
			Logger.d(ret.toString());
		}
	}
}

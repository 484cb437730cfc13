/*
 * Hosts the Cocos2d-x game and layers a launch splash sequence over it while third-party SDKs
 * initialise. onCreate stacks three full-screen layouts on the window's decor view (white, splash,
 * ice). The end callbacks of their AlphaAnimations chain the timing, and CloseIceSplash finally
 * hides all three. In the same pass SDKInitCenter sets up crash handling, device info, analytics,
 * ads and MSDK, and the lifecycle overrides below forward their events to WGPlatform. A dim-screen
 * wake lock is held only while the activity is in front: it is acquired on create or resume and
 * released on pause or destroy.
 */
package com.tencent.tmgp.ysdr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.reyun.sdk.ReYunGame;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.singlegame.adsdk.AdSDK;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tersafe2.TP2Sdk;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;

import org.cocos2dx.ext.JavaForCrashHandler;
import org.cocos2dx.ext.JavaForMobileDevices;
import org.cocos2dx.ext.JavaForSDKFrameWork;
import org.cocos2dx.ext.JavaForSDKSaveJson;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.JavaForSimpleMSDK;

public class AppActivity extends Cocos2dxActivity {
	
	/**
	 * Splash layers. Each is set to null once hidden, which is how CloseOpenLogin and
	 * CloseIceSplash tell it is already gone and why calling them again does nothing.
	 */
	private LinearLayout loginLayout = null;
	private LinearLayout iceLayout = null;
	private LinearLayout whiteLayout = null;

	/**
	 * Held from onCreate or onResume until onPause or onDestroy, and null whenever not held, which
	 * lets onResume tell whether it must acquire a new one.
	 */
	PowerManager.WakeLock mWakeLock;
    
	/**
	 * Cleared by onStop only when ReYunGame reports the app is no longer in the foreground.
	 * onResume uses it to restart the heartbeat once per return from background rather than on
	 * every resume.
	 */
	boolean isActive = true;
		
	/**
	 * Returned by getLocalIpAddress. Nothing in this class assigns it, so from here it keeps its
	 * initial value.
	 */
	static String hostIPAdress = "0.0.0.0";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // When WGPlatform reports a duplicate game activity, this one finishes without splash, SDK
        // setup or wake lock, so mWakeLock stays null and the null checks in onPause and onDestroy
        // matter.
        if (WGPlatform.IsDifferentActivity(this)) {
            Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            finish();
        }  else {
        	// Order matters: each layout is added as a later child of the decor view and so is
        	// drawn above the earlier ones, putting white at the bottom, the splash above it and,
        	// later, the ice image on top.
        	isActive = true;
        	
        	//欢迎
			OpenWhiteImage();
        	//启动页
        	OpenLoginImage();			
        	//SDK初始化 与启动页重叠
        	SDKInitCenter();
        	
        	this.initTbs();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the game runs.
            // onResume recreates the same lock after onPause has released it.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "idleScreenState");
            mWakeLock.acquire();
        }
    }
    
    /**
     * Starts QbSdk's X5 environment setup with the application context. The pre-init callback and
     * the download/install listener are all empty, so nothing in this activity waits for or reacts
     * to the result.
     */
    private void initTbs() {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			public void onViewInitFinished() {
			}			

			@Override
			public void onCoreInitFinished() {
			}
			
			@Override
			public void onViewInitFinished(boolean b) {
			}
		};

		// 设置X5内核加载监听
		QbSdk.setTbsListener(new TbsListener() {
			// 下载x5内核进度回调
			@Override
			public void onDownloadProgress(int progress) {
			}

			// 安装x5内核进度回调
			@Override
			public void onInstallFinish(int arg0) {
			}

			// 下载x5内核结果回调
			@Override
			public void onDownloadFinish(int progress) {
			}
		});

		QbSdk.initX5Environment(getApplicationContext(), QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD, cb);
	}
    
	//开头的三次闪屏
	protected void OpenWhiteImage(){
		//设置背景
		whiteLayout = new LinearLayout(this);
		whiteLayout.setOrientation(LinearLayout.VERTICAL);
		whiteLayout.setBackgroundResource(R.drawable.white);
		
		// The decor view is the window's root, so the layout covers the whole window, including
		// the game surface.
		ViewGroup container = (ViewGroup)this.getWindow().getDecorView();
		//得到decorView
		container.addView(whiteLayout);
		
		
	}
    
	//第一张启动页
	protected void OpenLoginImage(){
		//设置背景
		loginLayout = new LinearLayout(this);
		loginLayout.setOrientation(LinearLayout.VERTICAL);
		loginLayout.setBackgroundResource(R.drawable.splash);

		// Fades from full to half opacity over 1500 ms. The end of the animation, not a separate
		// timer, triggers the second splash.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener(){
            
            public void onAnimationStart(Animation animation){
            }
            public void onAnimationRepeat(Animation animation){
            }
 
            @Override
            public void onAnimationEnd(Animation animation) {
            	// Runs when the fade ends and adds the ice layer on top of the white and splash
            	// layers, which stay attached until CloseIceSplash.
            	OpenIceSplash();
            }
            
        });
        loginLayout.startAnimation(alphaAnimation);
		
		ViewGroup container = (ViewGroup)this.getWindow().getDecorView();
		//得到decorView
		container.addView(loginLayout);
		
		
	}
    
    /**
     * Posts a runnable that itself posts CloseOpenLogin with zero delay, so the splash is hidden
     * after two passes of the message loop rather than inside the caller. new Handler() binds to
     * the calling thread's Looper, so this must run on a thread that has one, normally the UI
     * thread.
     */
    private void CloseLoginImage()
	{
		Handler handler = new Handler();
		Runnable runnable=new Runnable(){ 
            @Override 
            public void run() { 
            	Handler handler2 = new Handler();
        		Runnable runnable2=new Runnable() { 
                    @Override 
                    public void run() { 
                    	AppActivity.this.CloseOpenLogin();
                    } 
                }; 
                //执行 
        		handler2.postDelayed(runnable2, 0);
            } 
        }; 
        //执行 
        handler.postDelayed(runnable, 0); 
	}
    
	//第二张启动页
	private void OpenIceSplash()
	{
		//设置背景
		iceLayout = new LinearLayout(this);
		iceLayout.setOrientation(LinearLayout.VERTICAL);
		iceLayout.setBackgroundResource(R.drawable.icesplash);

		// Alpha stays at 1.0, so this animation only works as a 1000 ms timer. Together with the
		// first fade, the splash teardown starts about 1500 + 1000 = 2500 ms after onCreate.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener(){
            
            public void onAnimationStart(Animation animation){
            }
            public void onAnimationRepeat(Animation animation){
            }
 
            @Override
            public void onAnimationEnd(Animation animation) {
            	CloseIceImage();
            }
            
        });
        iceLayout.startAnimation(alphaAnimation);
		
		ViewGroup container = (ViewGroup)this.getWindow().getDecorView();
		//得到decorView
		container.addView(iceLayout);
		
		
	}
    
    /**
     * Uses the same two-step zero-delay post as CloseLoginImage but ends in CloseIceSplash. It is
     * reached from the ice animation's end callback.
     */
    private void CloseIceImage()
	{
		Handler handler = new Handler();
		Runnable runnable=new Runnable(){ 
            @Override 
            public void run() { 
            	Handler handler2 = new Handler();
        		Runnable runnable2=new Runnable() { 
                    @Override 
                    public void run() { 
                    	AppActivity.this.CloseIceSplash();
                    } 
                }; 
                //执行 
        		handler2.postDelayed(runnable2, 0);
            } 
        }; 
        //执行 
        handler.postDelayed(runnable, 0); 
	}
    
    /**
     * Hides only the splash layer. GONE removes it from layout and drawing, but the view stays a
     * child of the decor view.
     */
    public void CloseOpenLogin(){
    	if (loginLayout != null) {
    		loginLayout.setVisibility(View.VISIBLE);
    		loginLayout.setVisibility(View.GONE);
    		loginLayout = null;
    	}
    }
    
    /**
     * Last step of the splash sequence: hides the splash, ice and white layers in that order, each
     * only if still present. After an earlier CloseOpenLogin call, only the other two are left to
     * hide.
     */
    public void CloseIceSplash(){
    	if (loginLayout != null) {
    		loginLayout.setVisibility(View.VISIBLE);
    		loginLayout.setVisibility(View.GONE);
    		loginLayout = null;
    	}
    	
    	
    	if (iceLayout != null) {
    		iceLayout.setVisibility(View.VISIBLE);
    		iceLayout.setVisibility(View.GONE);
    		iceLayout = null;
    	}
		
		if (whiteLayout != null) {
			
    		whiteLayout.setVisibility(View.VISIBLE);
    		whiteLayout.setVisibility(View.GONE);
    		whiteLayout = null;
    	}
    }
    
    /**
     * Returns true only for an active Wi-Fi or Ethernet connection. Mobile data, no active network
     * or a missing ConnectivityManager all give false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            ArrayList<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is read by reflection. If the field is absent the exception is
                // swallowed and only Wi-Fi counts; an access failure is rethrown unchecked.
                networkTypes.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (networkInfo != null && networkTypes.contains(networkInfo.getType())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * WifiInfo packs the IPv4 address with its first octet in the low byte, so each 8-bit shift
     * reads the next octet. For example, 0x0100A8C0 gives 192.168.0.1. The & 0xff mask keeps each
     * octet within 0..255 even though >>= sign-extends a negative int.
     */
    public String getHostIpAddress() {
    	WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
    	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    	int ip = wifiInfo.getIpAddress();
    	String ipStr = (new StringBuilder()).append(ip & 0xff).append('.')
    			.append((ip >>= 8) & 0xff).append('.')
    			.append((ip >>= 8) & 0xff).append('.')
    			.append((ip >>= 8) & 0xff).toString();

    	return ipStr;
    }

    public static String getLocalIpAddress() {
		return hostIPAdress;
	}
    
    /**
     * Called once from onCreate. The crash handler goes first so it is in place before the
     * remaining SDK calls, and MSDK is initialised last with this activity.
     */
    public void SDKInitCenter(){

    	JavaForCrashHandler.getInstance().init(this);
    	
    	// 初始化游戏的Activity对象
		JavaForSDKFrameWork._gameActivity = this;
		
		//初始化系统信息
		JavaForMobileDevices.Init(this,this);
		
		JavaForSDKSaveJson.getInstance().Init(this);
    	
		//安全初始化
		TP2Sdk.initEx(0, "YOUR_TP2_APP_KEY");
		
		// TalkingData
		TalkingDataGA.init(this, getResources().getString(R.string.tk_app_id), getResources().getString(R.string.tk_cannel_name));
		
		//初始化热云
		ReYunGame.initWithKeyAndChannelId(this, getResources().getString(R.string.ry_app_id), getResources().getString(R.string.ry_cannel_name));
		
		//广告SDK, 清单中为横屏时传1
		int orientation = 0;
		// orientation becomes 1 only when the manifest declares exactly
		// SCREEN_ORIENTATION_LANDSCAPE. Any other value, such as sensorLandscape, or a failed
		// lookup leaves it at 0.
		try {
			orientation = getPackageManager().getActivityInfo(getComponentName(), 0).screenOrientation
					== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 1 : 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AdSDK.init(this, getVersion(this), getResources().getString(R.string.ad_plat_id), orientation);
		
		//SDK初始化
		JavaForSimpleMSDK.getInstance().MSDKInitActivity(this,this);
    }

    /**
     * Reads versionName of the given context's own package and returns an empty string when the
     * package lookup throws, so AdSDK.init still receives a string.
     */
    public String getVersion(Context context) 
    {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    // 代理MSDK Activity的生命周期接口
    protected void onResume() {
        super.onResume();
        WGPlatform.onResume();
        TalkingDataGA.onResume(this);
        // Restarts the heartbeat only after onStop has marked the app as backgrounded, so an
        // ordinary pause/resume pair does not restart it.
        if (!isActive) {
            ReYunGame.startHeartBeat(AppActivity.this);
            isActive = true;
        }

        // onPause releases and nulls the lock, so a resumed activity acquires a fresh one. The
        // null check stops a second acquisition when onCreate has just taken one.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "idleScreenState");
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WGPlatform.onRestart();
    }

    @Override
    // 代理MSDK Activity的生命周期接口
    protected void onPause() {
        super.onPause();
        WGPlatform.onPause();
        TalkingDataGA.onPause(this);
        // Releasing here lets the screen dim and sleep normally while the game is not in front.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    // 代理MSDK Activity的生命周期接口
    protected void onStop() {
        super.onStop();
        WGPlatform.onStop();
        // isActive drops only when the whole app has left the foreground, not when the app is
        // still in front with another of its activities covering this one.
        if (!ReYunGame.isAppOnForeground()) {
            isActive = false;
        }
    }

    @Override
    // 代理MSDK Activity的生命周期接口
    protected void onDestroy() {
        super.onDestroy();
        WGPlatform.onDestory(this);
        // Mirrors onPause and releases the lock only if it is still held.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    // 代理MSDK Activity的生命周期接口
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WGPlatform.handleCallback(intent);
    }

    @Override
    // 代理MSDK Activity的生命周期接口
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        WGPlatform.onActivityResult(requestCode, resultCode, intent);
    }

    // C++与Java交换
    private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();
}

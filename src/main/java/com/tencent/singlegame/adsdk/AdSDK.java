/*
 * Static facade over the AdSDKInner singleton: each call logs where shown and forwards to
 * AdSDKInner.getInstance(). init creates the facade instance and initializes the inner singleton
 * only while no instance is held, and uninit tears the inner side down and clears the instance so
 * a later init runs again. The pause and start listeners live in static fields that init and
 * uninit never touch, and other code fetches them through the getters. setPaused and setResumed
 * write AdSDKInner's mGameFront flag before hiding or conditionally reshowing views.
 */
package com.tencent.singlegame.adsdk;

import android.app.Activity;

import com.tencent.singlegame.adsdk.logic.AdSDKInner;
import com.tencent.singlegame.adsdk.utils.LogUtils;

/**
 * 广告SDK对外接口类
 */
public class AdSDK {
    /**
     * Non-null from the first init until uninit; while set, init skips AdSDKInner.init entirely.
     */
    private static AdSDK mAdSDK = null;
    /**
     * Neither listener is cleared by uninit, so a listener set earlier stays registered across
     * re-initialization.
     */
    private static PauseADListener mPauseADListener = null;
    private static StartADListener mStartADListener = null;

    /**
     * Instances come only from init.
     */
    private AdSDK() {

    }

    /**
     * 获取暂停广告监听器
     */
    public static PauseADListener getPauseADListener() {
        return mPauseADListener;
    }

    /**
     * 获取开始广告监听器
     */
    public static StartADListener getStartADListener() {
        return mStartADListener;
    }

    /**
     * 隐藏图标广告视图
     */
    public static void hideFloatingAdView() {
        LogUtils.i("call hideFloatingAdView");
        AdSDKInner.getInstance().hideFloatingAdView();
    }

    /**
     * 暂时隐藏所有的广告视图,
     * 可调用showFloatingAdView()重新显示图标广告视图
     */
    public static void hideFloatingAdViewTemporary() {
        LogUtils.i("call hideFloatingAdViewTemporary");
        AdSDKInner.getInstance().hideAllAdViewInner();
    }

    /**
     * 初始化广告SDK, 只在首次调用时生效
     */
    public static AdSDK init(final Activity context, final String appVersion,
            final String appPlatId, int screenOrientation) {

        // Arguments on later calls are ignored; only the first call after startup or after uninit
        // reaches AdSDKInner.init.
        AdSDK adSdk = null;
        if (mAdSDK != null) {
            adSdk = mAdSDK;
        } else {
            mAdSDK = new AdSDK();
            AdSDKInner.getInstance().init(context, appVersion, appPlatId,
                    screenOrientation);
            adSdk = mAdSDK;
        }

        return adSdk;
    }

    /**
     * 标记当前是否处在游戏内
     */
    public static void setInGameMode(boolean inGame) {
        AdSDKInner.getInstance().setInGameMode(inGame);
    }

    /**
     * 设置登录数据
     */
    public static void setLoginData(final String appIdType,
            final String appId, final String openId, final int loginType) {
        AdSDKInner.getInstance().setLoginData(appIdType, appId, openId,
                loginType);

    }

    /**
     * 设置暂停广告监听器
     */
    public static void setPauseADListener(PauseADListener listener) {
        mPauseADListener = listener;
    }

    /**
     * 标记游戏已经进入后台，不可见状态
     */
    public static void setPaused() {
        LogUtils.i(" call setPaused");
        // Same hide call as hideFloatingAdViewTemporary, plus marking the game as not in front.
        AdSDKInner.getInstance().mGameFront = false;
        AdSDKInner.getInstance().hideAllAdViewInner();
    }

    /**
     * 标记游戏已经重新进入前台，可见状态
     */
    public static void setResumed() {
        LogUtils.i(" call setResumed");
        AdSDKInner.getInstance().mGameFront = true;
        // The floating view comes back only when AdSDKInner reports it should; otherwise resuming
        // just restores the front flag.
        if (AdSDKInner.getInstance().getFloatViewNeedShow() == true) {

            AdSDKInner.getInstance().showFloatingAdView();
        }
    }

    /**
     * 设置进入游戏广告监听器
     */
    public static void setStartADListener(StartADListener listener) {
        mStartADListener = listener;
    }

    /**
     * 显示图标广告视图
     */
    public static void showFloatingAdView() {
        LogUtils.i("call showFloatingAdView");
        AdSDKInner.getInstance().showFloatingAdView();
    }

    /**
     * 显示暂停界面广告
     */
    public static void showPauseAdView() {
        LogUtils.i("call showPauseAdView");
        AdSDKInner.getInstance().showPauseAdView();
    }

    /**
     * 显示进入游戏广告
     */
    public static void showStartAdView() {
        LogUtils.i("call showStartAdView");
        AdSDKInner.getInstance().showStartAdView();
    }

    /**
     * 释放资源
     */
    public static void uninit() {
        // Inner teardown runs first; clearing mAdSDK afterwards is what lets the next init call
        // initialize AdSDKInner again.
        AdSDKInner.getInstance().uninit();
        System.gc();
        mAdSDK = null;
    }

}

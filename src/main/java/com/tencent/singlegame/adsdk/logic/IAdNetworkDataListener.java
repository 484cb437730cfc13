/*
 * Declares one callback, onNetworkAdDataGet, which takes no arguments and returns nothing.
 */
package com.tencent.singlegame.adsdk.logic;

/**
 * 用途：广告数据获取接口
 * 类名：IAdNetworkDataListener.java
 */
public interface IAdNetworkDataListener {
    public void onNetworkAdDataGet();
}

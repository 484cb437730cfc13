/*
 * Callbacks fired when the game-entry ad appears and when it closes.
 */
package com.tencent.singlegame.adsdk;

/**
 * 进入游戏广告监听器
 */
public interface StartADListener {
    public void onStartADShow();

    public void onStartADClose();
}

/*
 * Callbacks fired when the pause ad appears and when it is closed.
 */
package com.tencent.singlegame.adsdk;

/**
 * 暂停广告监听器
 */
public interface PauseADListener {
    public void onPauseADShow();

    public void onPauseADClose();
}

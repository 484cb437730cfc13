/*
 * Single-method callback for being told an ad dialog was dismissed.
 */
package com.tencent.singlegame.adsdk;

/**
 * 广告视图关闭事件监听器
 */
public interface AdViewCloseListener {
    public void onAdDialogDismiss();
}

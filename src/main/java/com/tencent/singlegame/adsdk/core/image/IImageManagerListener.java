/*
 * Receives a loaded image under the token and URL it was asked for, held in a SoftReference that
 * the listener must check for null before use.
 */
package com.tencent.singlegame.adsdk.core.image;

import java.lang.ref.SoftReference;

/**
 * 图片下载完成的回调（主线程）
 */
public interface IImageManagerListener {
	@SuppressWarnings("rawtypes")
	public void onReturnImage(String token, String url, SoftReference bitmap);
}

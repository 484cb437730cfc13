/*
 * Receives the outcome of an asynchronous service request, together with a token and an extra
 * string.
 */
package com.tencent.singlegame.adsdk.core;

/**
 * 异步请求结果监听器
 */
public interface IAsyncServiceTaskListener {
	public void onReturnAsyncResult(String token, String extra, ServiceResult result);
}

/*
 * A request whose makeRequest performs it and wraps the outcome in a ServiceResult.
 */
package com.tencent.singlegame.adsdk.core;

/**
 * 服务请求
 */
public interface IServiceBase {
	public ServiceResult makeRequest();
}

/*
 * Lazily builds one shared Apache HttpClient on first request and hands that same instance to
 * every caller; the synchronized getter stops two threads from each building one.
 */
package com.tencent.singlegame.adsdk.core;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 共用的HTTPS客户端
 */
public class HttpClientManager {
	private static HttpClient sHttpsClient = null;

	public static synchronized HttpClient getHttpsClient() {
		if (sHttpsClient == null) {
			sHttpsClient = new DefaultHttpClient();
		}
		return sHttpsClient;
	}
}

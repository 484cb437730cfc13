/*
 * Checked exception with a fixed message, for when no network is available.
 */
package com.tencent.singlegame.adsdk.core.exception;

/**
 * 网络不可用
 */
public class NetworkConnectionException extends Exception {
	public NetworkConnectionException() {
		super("network not available");
	}
}

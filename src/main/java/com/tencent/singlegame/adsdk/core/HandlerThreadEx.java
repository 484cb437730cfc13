/*
 * A HandlerThread that starts itself when built and sends every message posted to its handler to
 * the given callback, on this thread.
 */
package com.tencent.singlegame.adsdk.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 已启动的处理线程，其消息交给回调处理
 */
public class HandlerThreadEx extends HandlerThread {
	private final Handler mHandler;

	public HandlerThreadEx(String name, int priority, Handler.Callback callback) {
		super(name, priority);
		// getLooper returns null on a thread that has not started, so start has to come before the
		// handler is made.
		start();
		mHandler = new Handler(getLooper(), callback);
	}

	public Handler getHandler() {
		return mHandler;
	}
}

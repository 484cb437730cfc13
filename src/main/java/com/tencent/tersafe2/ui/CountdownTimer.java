package com.tencent.tersafe2.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks its listener once a second, on the main thread, until cancelled.
 */
public class CountdownTimer implements Runnable {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DismissListener listener;

	public CountdownTimer(DismissListener listener) {
		this.listener = listener;
		// The first tick comes one second after construction.
		handler.postDelayed(this, 1000);
	}

	public void run() {
		// Rescheduled before the listener runs, so a cancel inside the tick still takes effect.
		handler.postDelayed(this, 1000);
		listener.onCountdownTick();
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}
}

package com.tencent.tersafe2.ui;

/**
 * One second of the countdown that ends with the message box dismissed.
 */
public interface DismissListener {
	/**
	 * Called on the main thread once a second until the timer is cancelled.
	 */
	public void onCountdownTick();
}

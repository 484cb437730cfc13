package com.tencent.tersafe2.ui;

/**
 * The message box's button was pressed, or the box was cancelled.
 */
public interface DialogListener {
	/**
	 * Both are called on the UI thread.
	 */
	public void onConfirm();

	public void onCancel();
}

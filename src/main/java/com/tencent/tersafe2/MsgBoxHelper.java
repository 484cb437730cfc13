/*
 * Shows a plain message with a fixed confirm label and a 10-tick countdown. Both strings are
 * encoded as UTF-8, and no title, package or extras are passed.
 */
package com.tencent.tersafe2;

public final class MsgBoxHelper {
	public static void showMessage(String message, Boolean exitOnClose) {

		MsgBoxDialog dialog = new MsgBoxDialog();

		byte [] content = null;
		byte [] okText = null;

		try {
			content = message.getBytes("utf-8");
			okText = "确定".getBytes("utf-8");
		} catch (Exception e) {
			return;
		}

		dialog.show(null, content, okText, null, exitOnClose, 10, null, null);
	}


}

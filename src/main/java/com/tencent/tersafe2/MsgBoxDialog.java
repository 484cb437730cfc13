/*
 * Turns byte-array arguments into a confirm dialog on the current activity, then reacts to its
 * buttons and to an optional countdown timer. show decodes the UTF-8 fields, stores the body,
 * button label and countdown in fields, and opens a ConfirmDialog with this object as listener.
 * onConfirm and onCancel read those fields: they can launch the system uninstall screen for a
 * stored package, and they end the process when exitOnClose is set. While a countdown runs, each
 * tick relabels the button, and the process exits once the count drops below zero.
 */
package com.tencent.tersafe2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tersafe2.ui.ConfirmDialog;
import com.tencent.tersafe2.ui.CountdownTimer;
import com.tencent.tersafe2.ui.DialogListener;
import com.tencent.tersafe2.ui.DismissListener;

final class MsgBoxDialog implements DialogListener, DismissListener {

	private boolean exitOnClose = false;
	private String title = "";
	private String tag = "";
	private String packageName = "";
	private String uninstallTag = "";
	private int countdown = 0;

	private ConfirmDialog dialog = null;
	private CountdownTimer timer = null;

	/**
	 * Relabels the button as the tag followed by the remaining count; for example, tag "OK" with
	 * countdown 3 gives "OK(3)".
	 */
	private void updateCountdownText() {
		if (title != null && dialog != null) {
			dialog.setButtonText(tag + "(" + countdown + ")", this);
		}
	}

	@Override
	public final void onCountdownTick() {
		// The count is decremented first, so a start of 10 shows 9 down to 0. The tick after 0
		// drives it to -1, which is clamped back to 0 before the timer is stopped and the process
		// ends.
		countdown--;

		if (countdown < 0) {
			countdown = 0;
			timer.cancel();
			timer = null;

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			System.exit(0);
		}
		updateCountdownText();
	}

	/**
	 * Returns without showing anything when there is no current activity, or when decoding fails,
	 * which includes a null in_message.
	 */
	public final void show(byte[] in_title, byte[] in_message, byte[] in_tag, byte[] in_packageName, boolean in_exitOnClose, int in_countdown, byte[] in_extraOne, byte[] in_extraTwo) { 
		exitOnClose = in_exitOnClose;

		Activity activity = TssSdkRuntime.getCurrentActivity();
		if (activity != null) {
			String uititle = null;
			if (in_title != null && in_title.length > 0) {
				try {
					uititle = new String(in_title, "utf-8");
				} catch (Exception e) {
				}
			}
			
			// Falls back to a fixed title when in_title is absent, empty or cannot be decoded.
			if (uititle == null) {
				uititle = "重要通知";
			}

			String message = null;
			String uitag = null;
			String packageName = null;
			String extraOne = null;
			String extraTwo = null;

			try {
				message = new String(in_message, "utf-8");
				if (in_tag != null && in_tag.length > 0) {
					uitag = new String(in_tag, "utf-8");
				}

				if (in_packageName != null && in_packageName.length > 0) {
					packageName = new String(in_packageName, "utf-8");
				}
				if (in_extraOne != null && in_extraOne.length > 0) {
					extraOne = new String(in_extraOne, "utf-8");
				}

				if (in_extraTwo != null && in_extraTwo.length > 0) {
					extraTwo = new String(in_extraTwo, "utf-8");
				}
			} catch (Exception e) {
				return;
			}

			// Turns literal backslash-n sequences in the message into real line breaks.
			String msg = message.replace("\\n", "\n");
			title = msg;
			uninstallTag = new String(new byte[] {(byte) 0xe5, (byte) 0x8d, (byte) 0xb8, (byte) 0xe8, (byte) 0xbd, (byte) 0xbd});
			// for the uninstall prompt the message carries "text:package"
			if (uninstallTag.equals(uitag) && msg != null) {
				// Splits on every colon: the text before the first colon becomes the body, and the
				// piece after it becomes the package.
				String[] items = msg.split(":");
				title = items[0];
				MsgBoxDialog.this.packageName = items[1];
			}

			tag = uitag;
			countdown = in_countdown;

			// With a countdown that ends by exiting, only the local packageName is cleared, so the
			// dialog is shown without it. The package field set above for the uninstall prompt is
			// kept.
			if (in_exitOnClose && countdown > 0) {
				packageName = null;
			}

			dialog = new ConfirmDialog(activity);
			if (!dialog.isShowing()) {
				if (extraOne != null && extraTwo != null) {
					dialog.showMessageWithExtras(uititle, title, uitag, packageName, extraOne, extraTwo, this);
				} else {
					dialog.showMessage(uititle, title, uitag, packageName, this);
				}
			
				// The timer is created only after the dialog is shown. The label is set at once,
				// so the starting count is visible before the first tick.
				if (exitOnClose && countdown > 0) {
					timer = new CountdownTimer(this);
					updateCountdownText();
				}
			}
		}
	}

	@Override
	public final void onConfirm() {
		// Requests the uninstall screen only when the button tag matches the uninstall marker,
		// using the package taken from the message. The exit, if requested, follows afterwards.
		if (uninstallTag.equals(tag)) {
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent uninstall = new Intent(Intent.ACTION_DELETE, packageURI);
			TssSdkRuntime.getCurrentActivity().startActivity(uninstall);
		}
		
		if (exitOnClose) {
			System.exit(0);
		}
	}

	@Override
	public final void onCancel() {
		if (exitOnClose) {
			System.exit(0);
		}
	}
}

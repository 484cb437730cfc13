package com.tencent.tersafe2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The message box on an activity: a title, the message (with the package and the two extras
 * when given) and one button. The native side may call from any thread, so the box is built and
 * changed on the activity's UI thread.
 */
public class ConfirmDialog {
	private final Activity activity;
	private AlertDialog dialog = null;

	public ConfirmDialog(Activity activity) {
		this.activity = activity;
	}

	public boolean isShowing() {
		// False until the UI thread has built the dialog.
		return dialog != null && dialog.isShowing();
	}

	public void showMessage(String title, String message, String buttonText, String packageName, DialogListener listener) {
		showMessageWithExtras(title, message, buttonText, packageName, null, null, listener);
	}

	public void showMessageWithExtras(final String title, String message, final String buttonText, String packageName,
			String extraOne, String extraTwo, final DialogListener listener) {
		// Null extras are skipped; each given one adds a line, so message, package and extraOne
		// make three lines.
		final StringBuilder text = new StringBuilder(message);
		for (String line : new String[] { packageName, extraOne, extraTwo }) {
			if (line != null) {
				text.append("\n").append(line);
			}
		}
		// Built later on the UI thread, so the dialog may not exist yet when this returns.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
						.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								listener.onConfirm();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								listener.onCancel();
							}
						}).show();
			}
		});
	}

	public void setButtonText(final String text, DialogListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Does nothing before the dialog is first built.
				if (dialog != null) {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(text);
				}
			}
		});
	}

	public void dismiss() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
}

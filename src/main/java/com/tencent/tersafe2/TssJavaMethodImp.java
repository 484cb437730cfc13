/*
 * Executes text commands from the native layer: message box requests, crash-reporting controls, a
 * running-services query and feature toggles. It also answers requests for system info, the
 * certificate modulus and screen state. sendCmd routes each command by substring or prefix, and
 * replies go back through TssNativeMethod.sendStr as "key:value" strings. A static running flag
 * limits handling to one message box request at a time.
 */
package com.tencent.tersafe2;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.tencent.tersafe2.bugtrace.BugtraceAgent;
import com.tencent.tersafe2.bugtrace.SetupBugtrace;
import com.tencent.tersafe2.util.CertPublicKeyHex;
import com.tencent.tersafe2.util.JNCTask;
import com.tencent.tersafe2.util.RunningServicesTask;

public class TssJavaMethodImp implements ITssJavaMethod {

	private static Boolean running = false;

	// command format: action|paramCount|param1|param2|...
	private boolean execShowMsgBox(String cmd) {
		// A new request is rejected while the flag is set; the flag is cleared again before the
		// dispatch below returns.
		if (running) {
			return false;
		}
		running = true;

		// For example, "showMsgBox|2|Hello|true" yields action "showMsgBox", count 2, and the
		// params "Hello" and "true".
		String [] temp = cmd.split("\\|");
		int index = 0;
		String action = temp[index++];
		int paramCount = Integer.parseInt(temp[index++]);
		String[] params = new String[paramCount];
		for (int i=0; i<paramCount; i++) {
			params[i] = temp[index+i];
		}

		try {
			if (action.equals("showMsgBox")) {
				// One parameter shows the message without exiting, and two add the exit flag.
				// Eight supply every dialog field, with the countdown and exit flag in the last
				// two positions. Any other count returns without showing anything.
				if (paramCount == 1) {
					MsgBoxHelper.showMessage(params[0], false);
				} else if (paramCount == 2) {
					Boolean exitOnClose = Boolean.parseBoolean(params[1]);
					MsgBoxHelper.showMessage(params[0], exitOnClose);
				} else if (paramCount == 8) {
					int countdown = Integer.parseInt(params[6]);
					Boolean exitOnClose = Boolean.parseBoolean(params[7]);

					MsgBoxParams msgbox = new MsgBoxParams();
					msgbox.message = params[0].getBytes();
					msgbox.title = params[1].getBytes();
					msgbox.tag = params[2].getBytes();
					msgbox.packageName = params[3].getBytes();
					msgbox.extraOne = params[4].getBytes();
					msgbox.extraTwo = params[5].getBytes();
					msgbox.countdown = countdown;
					msgbox.exitOnClose = exitOnClose;
					
					try {
						MsgBoxDialog dialog = new MsgBoxDialog();
						dialog.show(msgbox.message, msgbox.title, msgbox.tag, msgbox.packageName, msgbox.exitOnClose, msgbox.countdown, msgbox.extraOne, msgbox.extraTwo);
					} catch (Exception e) {
					}
				} else {
					running = false;
					return false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		running = false;
		// Each return path yields false, so callers cannot tell whether a dialog was shown.
		return false;
	}

	@Override
	public void collectSysInfo() {
		Context ctx = TssSdkRuntime.getAppContext();

		// Without a context, reports completion at once instead of running the collection task.
		if (ctx == null) {
			TssNativeMethod.sendStr("java_cmd:done");
		}
		else {
			new JNCTask(ctx).execute();
		}
	}

	@Override
	public void getCertModulus() {
		String hexmodulus = CertPublicKeyHex.getPublicKeyHex();

		// A missing modulus is reported as the literal text NULL, so the cert_modulus reply is
		// sent either way.
		if (hexmodulus == null) {
			TssNativeMethod.sendStr("cert_modulus:" + "NULL");
		}
		else {
			TssNativeMethod.sendStr("cert_modulus:" + hexmodulus);
		}
	}

	@Override
	public void isScreenOn() {
		Context ctx = TssSdkRuntime.getAppContext();
		boolean screen_on = false;
		// Reports false when no context or no power service is available.
		if (ctx != null) {
			PowerManager pm = null;
			try {
				pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
			} catch (Exception e) {
				TssNativeMethod.logException(e);
			}
			if(pm != null) {
				screen_on = pm.isScreenOn();  
			}
		}
		TssNativeMethod.sendStr("screen_on:" + screen_on);
	}

	@Override
	public void sendCmd(String cmd) {
		if (cmd == null) {
			return;
		}

		// Matching is by substring in this order, so a command containing both "showMsgBox" and
		// "crash" goes to the message box branch.
		if (cmd.contains("showMsgBox")) {
			execShowMsgBox(cmd);
		}
		else if (cmd.contains("crash")) {
			// Crash commands are ignored until bugtrace is enabled by the feature command below.
			if (!SetupBugtrace.isBugtraceEnable()) return;

			if (cmd
					.startsWith("crash-reportcsharpexception")) {
				// Expects "cause:" before "stack:". The cause is the text between the two markers
				// and the stack is everything after; for example,
				// "crash-reportcsharpexceptioncause:Xstack:Y" gives cause "X" and stack "Y".
				int causeIndex = cmd.indexOf("cause:");
				int stackIndex = cmd.indexOf("stack:");
				String csharpCause = cmd.substring(causeIndex
						+ "cause:".length(), stackIndex);
				String csharpStack = cmd.substring(stackIndex
						+ "stack:".length());

				try {
					BugtraceAgent.getInstance().ReportException(csharpCause, csharpStack);

				} catch (java.io.UnsupportedEncodingException e) {
				}

			} else if (cmd
					.equals("crash-setallthreadinfo")) {
				try {
					SetupBugtrace.SendAllThreadStackToNative();
				} catch (Exception e) {
				}
			} else if (cmd
					.equals("crash-setcurrentthreadinfo")) {
				try {
					SetupBugtrace.SendCurrentThreadStackToNative();
				} catch (java.io.UnsupportedEncodingException e) {
				}
			}
		}
		else if (cmd.equals("getservices")
				) {
			
			Activity activity = TssSdkRuntime.getCurrentActivity();
			new RunningServicesTask(activity).execute();
		} else if (cmd.contains("feature")) {
			// For "feature:bugtrace:100", the module is "bugtrace" and the value 100 enables
			// bugtrace and sets it up; any other value changes nothing.
			String[] splits = cmd.split(":");
			String module = splits[1];

			if (module.equals("bugtrace")) {
				int isEnable = Integer.parseInt(splits[2]);
				if (isEnable == 100) {
					SetupBugtrace.setBugtraceEnable();
					SetupBugtrace.setupBugtrace();
				}
			}
		}
	}

}

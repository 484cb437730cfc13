/*
 * AsyncTask that brackets a list of running services between the "r_s_beg" and "r_s_end" commands,
 * sending each service's process name as "r_service_name:<process>".
 */
package com.tencent.tersafe2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.tencent.tersafe2.TssNativeMethod;

import java.util.List;

@SuppressWarnings("unused")
public final class RunningServicesTask extends AsyncTask<Void, Void, Void>
{
    private Context context;
    public RunningServicesTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected final Void doInBackground(Void... args)
	{
		TssNativeMethod.sendCmd("r_s_beg");
		if (context != null)
		{
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				// Asks for at most 10000 entries.
				List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(10000);
				if (services != null) {
					for (ActivityManager.RunningServiceInfo info : services) {
						try {
							TssNativeMethod.sendStr("r_service_name:" + info.process);
						} catch (Exception e) {
							// A failed send ends the loop early, but "r_s_end" is still sent after
							// it.
							break;
						}
					}
				}

				// Sent only when an ActivityManager was obtained. With a null context or manager,
				// only "r_s_beg" goes out.
				TssNativeMethod.sendCmd("r_s_end");
			}
		}

		return null;
	}
}

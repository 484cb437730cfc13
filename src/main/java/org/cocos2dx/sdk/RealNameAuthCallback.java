/*
 * Receives real-name authentication results as an SDK observer and ignores them, and its
 * constructor ignores the activity it gets.
 */
package org.cocos2dx.sdk;

import android.app.Activity;

import com.tencent.msdk.api.RealNameAuthRet;
import com.tencent.msdk.api.WGRealNameAuthObserver;

public class RealNameAuthCallback implements WGRealNameAuthObserver {

    RealNameAuthCallback(Activity activity) {}

    @Override
    public void OnRealNameAuthNotify(RealNameAuthRet realNameAuthRet) {}
}

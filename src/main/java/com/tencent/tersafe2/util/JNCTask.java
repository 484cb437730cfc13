/*
 * Background AsyncTask that collects app and device details and sends each one to
 * TssNativeMethod.sendStr as a "key:value" string, then sends "java_cmd:done" and the command
 * "isEnable:bugtrace". The context given to the constructor is the one used; arguments passed to
 * execute are ignored. collectInfo sends package data, identifiers, storage paths and DeviceInfo
 * results in a fixed order, skipping some keys when their value is null or 0. An exception
 * anywhere in collectInfo stops the remaining sends, but the two final messages still go out.
 */
package com.tencent.tersafe2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.tencent.tersafe2.TP2Sdk;
import com.tencent.tersafe2.TssNativeMethod;
import com.tencent.tersafe2.TssSdkRuntime;

import java.io.File;

@SuppressWarnings("unused")
public class JNCTask extends AsyncTask<Context,Void,Void>{

    /**
     * A null context makes collectInfo throw at getPackageManager; that exception is caught, so
     * only the two final messages are sent.
     */
    private Context m_context;
    public JNCTask(Context context) { m_context = context; }

    protected Void doInBackground(Context... unused) {
        try {
            JNCTask.collectInfo(m_context);
        } catch (Exception e) {

        }

        // Runs whether or not collectInfo completed.
        TssNativeMethod.sendStr("java_cmd:done");
        TssNativeMethod.sendCmd("isEnable:bugtrace");

        return null;
    }

    private static void collectInfo(Context context)
    {
        TssNativeMethod.sendStr("jar_ver:" + TP2Sdk.TSS_SDK_VERSION);
        // The class's full name is sent after "!!".
        TssNativeMethod.sendStr("jar_ns:!!" + JNCTask.class.getName());

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String label = null;
        PackageInfo pi = null;
        try {
            // If the package is not found, pi stays null and version, data path, modulus and name
            // are skipped. If only getApplicationInfo fails, pi is set but label stays null.
            pi = pm.getPackageInfo(packageName, 0);
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (pi != null) {
            TssNativeMethod.sendStr("app_ver:" + pi.versionName);
            TssNativeMethod.sendStr("data_path:" + pi.applicationInfo.dataDir);

            // getRsaModulus reads the package through TssSdkRuntime, not through this context.
            String rsaModulus = RsaModulusUtil.getRsaModulus();
            if (rsaModulus != null) {
                TssNativeMethod.sendStr("cert2:" + rsaModulus);
            }
        }

        if (label != null) {
            TssNativeMethod.sendStr("app_name:" + label);
        }

        // Sent even when the lookup returns null, in which case it reads "android_id:null".
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TssNativeMethod.sendStr("android_id:" + android_id);

        TssNativeMethod.sendStr("package_name:" + packageName);

        // cache_dir is getApkDataDir plus a "files" child, built separately from files_dir, which
        // comes from getFilesDir.
        String cacheDir = TssSdkRuntime.getApkDataDir(context) + File.separator + "files";
        TssNativeMethod.sendStr("cache_dir:" + cacheDir);

        String filesDir = TssSdkRuntime.getFilesDir(context);
        TssNativeMethod.sendStr("files_dir:" + filesDir);

        // Called with the same PackageManager; no result is used here.
        TssSdkRuntime.getInstalledAppsInfo(pm);

        int networkType = DeviceInfo.getNetworkType(context);
        // 0 from DeviceInfo means no value, so neither the network key nor the provider key below
        // is sent in that case.
        if (networkType != 0) {
            TssNativeMethod.sendStr("network:" + networkType);
        }

        int generation = DeviceInfo.getMobileNetworkGeneration(context);
        if (generation != 0) {
            TssNativeMethod.sendStr("provider:" + generation);
        }

        String model = DeviceInfo.getModel();
        if (model != null) {
            TssNativeMethod.sendStr("model:" + model);
        }

        String brand = DeviceInfo.getBrand();
        if (brand != null) {
            TssNativeMethod.sendStr("brand:" + brand);
        }

        if (Build.FINGERPRINT != null) {
            TssNativeMethod.sendStr("fingerprint:" + Build.FINGERPRINT);
        }

        String imei = DeviceInfo.getImei(context);
        if (imei != null) {
            TssNativeMethod.sendStr("imei:" + imei);
        }

        // Always sent; the two ABI fields are joined by "|", and a null field appears as "null".
        String cpuabi = Build.CPU_ABI + "|" + Build.CPU_ABI2;
        TssNativeMethod.sendStr("cpuabi:" + cpuabi);

        String macAddr = DeviceInfo.getMacAddress(context);
        if (macAddr != null) {
            TssNativeMethod.sendStr("mac_addr:" + macAddr);
        }

        String wifiMacAddr = DeviceInfo.getBssidAndSsid(context);
        if (wifiMacAddr != null) {
            TssNativeMethod.sendStr("wifi_mac_addr:" + wifiMacAddr);
        }

        String wifiSsid = DeviceInfo.getWifiSsid(context);
        if (wifiSsid != null) {
            TssNativeMethod.sendStr("wifi_ssid:" + wifiSsid);
        }

        if (Build.VERSION.RELEASE != null) {
            TssNativeMethod.sendStr("rom:" + Build.VERSION.RELEASE);
        }

        // These four keys are sent unconditionally and exactly as spelled, including "pruduct";
        // changing a key changes the message text.
        TssNativeMethod.sendStr("android_ver:" + Build.VERSION.SDK_INT);
        TssNativeMethod.sendStr("serial:" + Build.SERIAL);
        TssNativeMethod.sendStr("pruduct:" + Build.PRODUCT);
        TssNativeMethod.sendStr("hardware:" + Build.HARDWARE);
    }
};

/*
 * Gathers app, device, network and storage facts from Android and hands each one to native code
 * through a static native setter. Init must be called first with non-null objects: it stores the
 * activity and context that getMobileNetCodePlatform later reads, and sends version, package,
 * system, brand, model, identifier and SD-card values once. Device identifiers are not passed raw;
 * each is folded with the SIM serial and the Android id into a UUID string. Most values are sent
 * only when non-null.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class JavaForMobileDevices
{
	public static String TAG = "JavaForMobileDevices";
	/**
	 * Set by Init and null before it; getMobileNetCodePlatform reads it to reach the connectivity
	 * service.
	 */
	public static Context _ctx = null;
	public static Activity _act = null;
	
	//--检查手机网络设置
	public static void getMobileNetCodePlatform()
	{
		// Stays -1, reported as NoNet, when there is no context, no active network, or a network
		// that is neither mobile nor wifi.
		int netType = -1;
		
		if (_ctx != null)
		{
			ConnectivityManager connMgr = (ConnectivityManager) _ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null)
			{
				int nType = networkInfo.getType(); 
				if (nType == ConnectivityManager.TYPE_MOBILE) 
				{
					String extraInfo = networkInfo.getExtraInfo();
					// A mobile network whose extra info is cmnet in any letter case counts as NET;
					// every other mobile network, including one with no extra info, counts as WAP.
					if(extraInfo != null && extraInfo.toLowerCase().equals("cmnet"))
					{
						netType = 3;	//--NET
					}
					else
					{
						netType = 2;	//--CMWAP
					}
				}
				else if(nType == ConnectivityManager.TYPE_WIFI) 
				{

					netType = 1;	//--WIFI
				}
			}
		}

		// netType can only be -1, 1, 2 or 3 here, so each call sends exactly one label.
		switch (netType)
		
		{
			case 1: nativeSetMobileNetCode("WIFI");	break;
			case 2: nativeSetMobileNetCode("WAP");	break;
			case 3: nativeSetMobileNetCode("NET");	break;
			case -1: nativeSetMobileNetCode("NoNet");	break;
		}
	}
	//-- 初始化情况
	public static void Init(Activity act,Context ctx)
	{
		// With a null context nothing is stored or sent; act is used below for the telephony
		// service, so it must be non-null whenever ctx is.
		if ( ctx != null)
		{
			_act = act;
			_ctx = ctx;
			try
			{
				//-- 获取版本号
				PackageManager manager = ctx.getPackageManager();
				PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
				String strVersionName = info.versionName;
				if (strVersionName != null)
				{
					nativeSetVersionName(strVersionName);
				}
				
				String strVersionCode = String.valueOf(info.versionCode);
				if (strVersionCode != null)
				{
					nativeSetVersionCode(strVersionCode);
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			//-- 获取packageName
			String strPackName = ctx.getPackageName();
			if ( strPackName != null )
			{
				nativeSetPackageName(strPackName);
			}
			
			//-- 获取操作系统
			String strPlatformSystem = Build.VERSION.SDK;

			if (strPlatformSystem != null)
			{
				nativeSetPlatformSystem(strPlatformSystem);
			}
			//-- 获取系统版本号
			String strSystemVersion = Build.VERSION.RELEASE;
			if (strPlatformSystem != null)
			{
				nativeSetPlatformSystemVersion(strSystemVersion);
			}
			//-- 获取手机品牌
			String strBrand = Build.BRAND;
			if (strBrand != null)
			{
				nativeSetEquipmentBrand(strBrand);
			}
			//-- 获取手机型号
			String strModel = Build.MODEL;
			if (strModel != null)
			{
				nativeSetEquipmentModel(strModel);
			}
			
			//-- 获取终端Id编号
			TelephonyManager tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm!= null)
			{
				//-- 设置设备id
				String imei = tm.getDeviceId();
				if(imei != null) 
				{
					// 得到SIM卡唯一序列号
					String simSerialNumber = tm.getSimSerialNumber();
					// A null SIM serial is replaced by a fixed string so the hash below still has
					// input.
					if (simSerialNumber == null)
					{
						simSerialNumber = "00000000000";
					}
					String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
					// The Android id hash fills the high 64 bits; the low 64 bits take the IMEI
					// hash shifted up 32 bits and ORed with the serial hash, e.g. hashes 1 and 2
					// give 0x0000000100000002.
					UUID deviceUuid = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | simSerialNumber.hashCode());
					String uniqueId = deviceUuid.toString();
					nativeSetPlatformIMEI(uniqueId);
				}
				
				//-- 设置用户识别卡id
				String imsi = tm.getSubscriberId();
				if (imsi != null)
				{
					// 得到SIM卡唯一序列号
					String simSerialNumber = tm.getSimSerialNumber();
					if (simSerialNumber == null)
					{
						simSerialNumber = "00000000000";
					}
					String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
					// Same scheme as the device id, with the IMSI hash in place of the IMEI hash.
					UUID deviceUuid = new UUID(androidId.hashCode(), ((long) imsi.hashCode() << 32) | simSerialNumber.hashCode());
					String uniqueId = deviceUuid.toString();
					nativeSetPlatformIMSI(uniqueId);
				}
			}
			
			//-- 检查sd卡状态
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			
			// Mount state is always sent; the storage path follows only when the card is mounted.
			nativeSetExitSDCard(sdCardExist);
			
			//检查sd卡目录
			if (sdCardExist)
			{
				String sdDir = Environment.getExternalStorageDirectory().toString();
				nativeSetSDCardPath(sdDir);
			}
		}
	}
	
	// [1] 手机网络平台
	public static native void nativeSetMobileNetCode( String jstr );
	// [2] 设置版本号名称
	public static native void nativeSetVersionName( String jstr );
	// [3] 设置版本号编号
	public static native void nativeSetVersionCode( String jstr );
	// [4] 设置当前运行平台
	public static native void nativeSetPlatformSystem( String jstr );
	// [5] 设置系统版本号
	public static native void nativeSetPlatformSystemVersion( String jstr );
	// [6] 设置终端设备Id
	public static native void nativeSetPlatformIMEI( String jstr );
	// [7] 设置IMSI用户卡ID
	public static native void nativeSetPlatformIMSI( String jstr );
	// [8] 设置package名称
	public static native void nativeSetPackageName( String jstr );
	// [9] 设置是否有SD卡
	public static native void nativeSetExitSDCard( boolean bsd );
	// [10] 设置SD卡目录
	public static native void nativeSetSDCardPath( String jstr );
	// [11] 设备品牌
	public static native void nativeSetEquipmentBrand( String jstr );
	// [12] 设备型号
	public static native void nativeSetEquipmentModel( String jstr );
}

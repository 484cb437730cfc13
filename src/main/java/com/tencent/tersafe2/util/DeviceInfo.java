/*
 * Static helpers that read device and network details through Android system services and return
 * null, the text "null" or 0 when a value is unavailable, instead of throwing. Build fields give
 * brand and model, TelephonyManager gives the device id and mobile network type, WifiManager gives
 * the MAC address, BSSID and SSID, and ConnectivityManager gives the active network kind.
 * getMacAddress falls back to reading network interfaces by reflection, preferring wlan0 over
 * eth1. Two methods return Java null without a context but the text "null" when the lookup fails,
 * and callers see these as different values.
 */
package com.tencent.tersafe2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public final class DeviceInfo
{
    public static String getBrand()
    {
        String brand = null;
        try {
            brand = Build.BRAND;
        } catch (Throwable th) {

        }
        return brand;
    }

    public static String getImei(Context context)
    {
        String imei = null;
        try {
            if (context != null) {
                TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any Throwable here, including a missing service or a permission failure, leaves
                // the result null.
                imei = tel.getDeviceId();
            }
        } catch (Throwable th) {

        }

        return imei;
    }

    public static String getModel()
    {
        String model = null;
        try {
            model = android.os.Build.MODEL;
        } catch (Throwable th) {

        }
        return model;
    }

    public static String getMacAddress(Context context)
    {
        String macAddr = null;

        // With a null context nothing is tried and null is returned; otherwise the interface scan
        // runs whenever the Wi-Fi lookup gave no usable value.
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        if ((macAddr = wifiInfo.getMacAddress()) != null) {
                            // Colons become spaces, so "aa:bb:cc:dd:ee:ff" becomes "aa bb cc dd ee
                            // ff". This matches the space-separated form the interface scan builds
                            // and the fixed value compared below.
                            macAddr = macAddr.replace(":", " ");
                        }
                    }
                }
            } catch (Throwable th) {
                macAddr = null;
            }
            // fall back to the hardware address of the network interfaces
            if (macAddr == null || macAddr.equals("02 00 00 00 00 00"))
            {
                macAddr = getWifiMacFromInterfaces();
            }
        }

        return macAddr;
    }

	/**
	 * Walks every network interface, finds the public getHardwareAddress method by name, invokes
	 * it, and formats the bytes as lowercase hex pairs separated by spaces; for example, bytes
	 * 0x0A, 0xFF give "0a ff". Only interfaces named wlan0 or eth1 are kept. wlan0 wins, and null
	 * is returned when neither has an address or when enumeration throws.
	 */
	private static String getWifiMacFromInterfaces() {
		String wlan_mac_ver_lt_8 = null;
		String eth1_mac = null;
		try
		{
			List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaceList)
			{
				Method hardwareAddressMethod = null;
				Method[] methodList = intf.getClass().getMethods();
				for(int i = 0; i < methodList.length; i++){
					if (methodList[i].getName().equals("getHardwareAddress")) {
						hardwareAddressMethod = methodList[i];
						break;
					}
				}

				// If an interface class has no such method, the whole scan returns null at once,
				// dropping any address already found.
				if (hardwareAddressMethod == null) {
					return null;
				}

				byte[] buf;
				try {
					buf = (byte[]) hardwareAddressMethod.invoke(intf);
				} catch (Throwable th) {
					// A failing invoke skips only that interface.
					continue;
				}

				if (buf == null || buf.length == 0) {
					continue;
				}

				StringBuilder wifi_mac = new StringBuilder();
				for (byte mac_byte : buf) {
					wifi_mac.append(String.format("%02x ", mac_byte));
				}

				if (wifi_mac.length() > 0) {
					// Removes the trailing space that the last "%02x " left behind.
					wifi_mac.deleteCharAt(wifi_mac.length() - 1);
				}

				String mac_str = wifi_mac.toString();
				if (intf.getName().equals("wlan0")) {
					wlan_mac_ver_lt_8 = mac_str;
				}
				else if (intf.getName().equals("eth1")){
					eth1_mac = mac_str;
				}
			}
		}
		catch (Throwable th)
		{
		}

		if (wlan_mac_ver_lt_8 != null) {
			return wlan_mac_ver_lt_8;
		}

		if (eth1_mac != null) {
			return eth1_mac;
		}

		return null;
	}

    public static String getBssidAndSsid(Context context)
    {
        String macAddr = null;
        if (context != null) {
            // Starts as the text "null", so with a context the result is never Java null. "null"
            // remains when there is no manager or connection info, or when anything throws.
            macAddr = "null";
            try {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String bssid = wifiInfo.getBSSID();
                        if (bssid != null) {
                            bssid = bssid.replace(":", " ");
                        }
                        // If getSSID returns null, replace throws, the catch keeps the result
                        // "null", and the BSSID is lost too. Quotes are stripped, so BSSID "aa:bb"
                        // and SSID "\"net\"" give "aa bb(net)"; a null BSSID gives "null(net)".
                        String ssid = wifiInfo.getSSID().replace("\"", "");
                        macAddr = bssid + "(" + ssid + ")";
                    }
                }
            } catch (Throwable th) {

            }
        }

        return macAddr;
    }

    public static String getWifiSsid(Context context)
    {
        String ssid = null;
        if (context != null) {
            // Uses the same "null" text when nothing is found; unlike getBssidAndSsid, the SSID is
            // returned as given, with its quotes.
            ssid = "null";
            try {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();
                    }
                }
            } catch (Throwable th) {

            }
        }

        return ssid;
    }

    public static int getNetworkType(Context context)
    {
        // 0 means no context, no active network, a type that is neither mobile nor Wi-Fi, or a
        // failure; 1 means mobile and 2 means Wi-Fi.
        int networkType = 0;
        if (context != null) {
            try {
                ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        networkType = 1;
                    }
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = 2;
                    }
                }
            } catch (Throwable th) {

            }
        }

        return networkType;
    }

    public static int getMobileNetworkGeneration(Context context)
    {
        // Only 0, 1, 2, 3 or 5 can be returned. It is 0 when the active network is not mobile,
        // when the network type is not one of the listed cases, or when anything throws; the other
        // codes are assigned per case exactly as listed.
        int generation = 0;
        if (context != null) {
            try {
                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null) {
                    int type = netInfo.getType();
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telMgr != null) {
                            switch (telMgr.getNetworkType())
                            {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    generation = 2;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    generation = 1;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    generation = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    generation = 5;
                                    break;
                            }
                        }
                    }
                }
            } catch (Throwable th) {

            }
        }

        return generation;
    }
}

/*
 * Forwards native-side requests to one ITssJavaMethod implementation, chosen once during class
 * initialization. init prefers an implementation loaded from an update jar in the app's files
 * directory when tryUpdate accepts it. Otherwise it falls back to the bundled TssJavaMethodImp.
 * Every public method is a null-guarded delegation to that shared instance.
 */
package com.tencent.tersafe2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class TssJavaMethod {
	private static ITssJavaMethod m_methodImp = null;

	public static String runtime_sdk_version = TP2Sdk.TSS_SDK_VERSION;

	static {
		init();
	}

	public static void collectSysInfo() {
		if (m_methodImp != null) {
			m_methodImp.collectSysInfo();
		}
	}

	public static void getCertModulus() {
		if (m_methodImp != null) {
			m_methodImp.getCertModulus();
		}
	}

	/**
	 * Exceptions from loading or instantiating the update class are logged and leave the field
	 * null, so the bundled implementation below takes over.
	 */
	private static void init() {
		if (m_methodImp == null) {
			try {
				boolean ret = tryUpdate();
				if (ret) {
					TssNativeMethod.sendStr("XXXXX, use update");
					Class<?> cls = EasyJNI.loadClass("com.tencent.tersafe2up.TssJavaMethodImp");
					if (cls == null) {
						throw new Exception("com.tencent.tersafe2up.TssJavaMethodImp not found");
					} else {
						m_methodImp = (ITssJavaMethod) cls.newInstance();
					}
				} else {
					TssNativeMethod.sendStr("XXXXX, no update");
					m_methodImp = null;
				}
			} catch (Exception e) {
				TssNativeMethod.logException(e);
			}

			if (m_methodImp == null) {
				m_methodImp = new TssJavaMethodImp();
			}
		}
	}

	public static void isScreenOn() {
		if (m_methodImp != null) {
			m_methodImp.isScreenOn();
		}
	}

	public static void sendCmd(String cmd) {
		// Drops null or empty commands before they reach the implementation.
		if (m_methodImp != null && cmd != null && cmd.length() > 0) {
			m_methodImp.sendCmd(cmd);
		}
	}

	private static boolean tryUpdate() {
		boolean ret = false;

		// Runs the update check only when this class's runtime name equals the expected string.
		if (TssJavaMethod.class.getName().equals("com.tencent.tersafe2.TssJavaMethod")) {
			if (TssSdkRuntime.getPackageInfo() != null) {
				String dir = TssSdkRuntime.getPackageInfo().applicationInfo.dataDir;
				File file = new File(dir + "/files/tp2up.jar");

				if (!file.exists()) {
					ret = false;
				} else {
					String currentVer = TP2Sdk.TSS_SDK_VERSION;
					String updateVer = null;
					try {
						JarFile jarFile = new JarFile(file.getAbsoluteFile(), true);
						JarEntry entry = jarFile.getJarEntry("version.txt");
						InputStream verInputStream = jarFile.getInputStream(entry);
						// Takes a single read of up to 128 bytes from version.txt as the update's
						// version string.
						byte[] buff = new byte[128];
						int len = verInputStream.read(buff);
						updateVer = new String(buff, 0, len);
						jarFile.close();
					} catch (IOException e) {
						return ret;
					}

					// only use the update jar when it is newer than this sdk
					if (currentVer.compareTo(updateVer) < 0) {
						// Registers the jar with a dex class loader, so init can then find the
						// update class by name.
						EasyJNI.newDexClassLoader(file.getAbsolutePath(), null);
						ret = true;
					} else {
						ret = false;
					}
				}
			}		
		}
		return ret;
	}

}

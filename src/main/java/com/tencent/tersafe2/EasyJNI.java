package com.tencent.tersafe2;

import dalvik.system.DexClassLoader;

/**
 * Loads classes from an update jar once newDexClassLoader has opened it, else from this SDK.
 */
public class EasyJNI {
	private static ClassLoader loader = EasyJNI.class.getClassLoader();

	public static ClassLoader newDexClassLoader(String jarPath, String libraryPath) {
		// The parent is this class's own loader, which is asked first, so classes it already has
		// win over the jar's; each call replaces the earlier loader.
		loader = new DexClassLoader(jarPath, null, libraryPath, EasyJNI.class.getClassLoader());
		return loader;
	}

	public static Class<?> loadClass(String name) {
		try {
			return loader.loadClass(name);
		} catch (ClassNotFoundException e) {
			// A class not found gives null, not an exception.
			return null;
		}
	}
}

/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.tencent.singlegame.adsdk.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lowercase hex digits.
 */
public class MD5 {
	public static String Md5(String plainText) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x formats a negative byte as its unsigned value, so 0xFF prints "ff" and 0x05
				// prints "05".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

package org.cocos2dx.sdk;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a string, as lowercase hex: the signature of the goods token.
 */
public class SHA {
	public String Digest(String strSrc) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(strSrc.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two hex digits, with negative bytes read as unsigned: -1 gives
				// "ff". The result is always 40 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Hashes a string to 32 lowercase hex characters, one two-digit pair per digest byte.
 */
package com.garsatix.chiochio.util;

import java.security.MessageDigest;

public class CryptoUtil {

	/**
	 * 密码加密: lowercase hex MD5 of the UTF-8 bytes.
	 */
	public static String md5Hex(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte such as -1 into 255, printed "ff", and
				// %02x pads 10 to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

package com.torviren.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of text as lowercase hex.
 */
public class MD5Util {
	private static final MD5Util INSTANCE = new MD5Util();
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5Util() {
	}

	public static MD5Util getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes of text as 32 lowercase hex digits.
	 */
	public String getMd5String(String text) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java and Android runtime has MD5
			throw new IllegalStateException(e);
		}
		byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(out);
	}
}

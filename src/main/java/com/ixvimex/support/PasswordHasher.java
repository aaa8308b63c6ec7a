/*
 * A stateless static helper: hash depends only on its argument and gives the same 32-digit string
 * for the same text.
 */
package com.ixvimex.support;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the scrambled account password into the value sent at login: the MD5 digest of its UTF-8
 * bytes, written as 32 lower-case hex digits.
 */
public final class PasswordHasher {

	private PasswordHasher() {
	}

	/**
	 * A null text throws NullPointerException.
	 */
	public static String hash(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder result = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking with 0xff keeps each byte in 0..255, so %02x always writes two digits.
				// For example, byte -1 becomes "ff".
				result.append(String.format("%02x", b & 0xff));
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java and Android runtime must provide MD5
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every runtime must support, so this branch only wraps the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}

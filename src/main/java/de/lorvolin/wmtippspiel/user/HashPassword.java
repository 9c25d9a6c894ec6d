/*
 * Hashes the UTF-8 bytes of the password with SHA-256 and writes each of the 32 digest bytes as
 * two hex digits, giving a 64-character string.
 */
package de.lorvolin.wmtippspiel.user;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash of a password, so that only the hash leaves the device: SHA-256, as lower-case hex.
 */
public class HashPassword {
	public static String getHashPassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x formats a byte as its unsigned value, so -1 becomes ff and 10 becomes 0a.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support SHA-256 and UTF-8, so both checked exceptions are
			// rethrown unchecked instead of being declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

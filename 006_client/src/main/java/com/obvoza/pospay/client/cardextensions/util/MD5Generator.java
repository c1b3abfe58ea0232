package com.obvoza.pospay.client.cardextensions.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Hashes a value (a PAN) so that it can be stored and looked up without keeping the value itself.
 */
public class MD5Generator {

	/**
	 * @return the MD5 hash of the UTF-8 bytes of the value, as 32 lower case hex digits
	 */
	public static String getMD5Hash(String value) throws NoSuchAlgorithmException {
		// Every Java platform must provide MD5, so the checked exception is not expected in
		// practice.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// A null value throws NullPointerException here.
		return Hex.encodeHexString(md5.digest(value.getBytes(StandardCharsets.UTF_8)));
	}
}

package com.obvoza.pospay.client.servercommunication.util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Abstract only to hold static helpers.
 */
public abstract class CryptoUtils {

	/**
	 * Generate secret key using PBE.
	 * @param   password                       String used to generate secret key.
	 * @return  generated secret key used for encryption
	 * @throws  NoSuchAlgorithmException
	 * @throws  InvalidKeySpecException
	 */
	public static Key generateSecret(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
		String algorithm = "PBEWithMD5AndDES";
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
		// The spec carries just the password. The salt and iteration count are supplied by the PBE
		// parameters when the key is used in a cipher. A null password throws here.
		return keyFactory.generateSecret(new PBEKeySpec(password.toCharArray()));
	}
	
	
}

/*
 * Encrypts and decrypts strings and byte arrays with one injected Key, using that key's algorithm
 * in ECB mode with PKCS5 padding. After injection, init builds one encrypting and one decrypting
 * Cipher that all later calls share. String encryption turns UTF-8 bytes into MIME Base64 text,
 * and decrypt(String) reverses those steps. The file-based operations, encryptData and the tagged
 * encrypt throw UnsupportedOperationException.
 */
package com.obvoza.pospay.client.servercommunication.encryption;

import com.obvoza.pospay.client.core.exceptions.CryptoException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.util.Base64;

@Component
public class SimpleEncrypter implements Encrypter{
	private static final Logger LOG = LoggerFactory.getLogger(SimpleEncrypter.class);
	
	/**
	 * Both ciphers stay null until init runs, so init must complete before any encrypt or decrypt
	 * call.
	 */
	private Cipher ecipher;
	private Cipher dcipher;

	@Autowired
	private Key key;

	private static final String MODE = "ECB";
	private static final String PADDING = "PKCS5Padding";

	public void setKey(Key key) {
		this.key = key;
	}

	@PostConstruct
	public void init() throws CryptoException {
		try {
			// A missing key raises NullPointerException, which is not a GeneralSecurityException,
			// so it propagates unwrapped.
			if (key == null)
				throw new NullPointerException("key not set");

			String algorithm = getAlgorithm(key);

			ecipher = Cipher.getInstance(algorithm);
			ecipher.init(Cipher.ENCRYPT_MODE, key);

			dcipher = Cipher.getInstance(algorithm);
			dcipher.init(Cipher.DECRYPT_MODE, key);

		} catch (GeneralSecurityException e) {
			LOG.error("Failed to init encryption sub system", e);
			throw new CryptoException("Failed to init encryption sub system", e);
		}
	}

	@Override
	public String encrypt(String str) throws CryptoException {

		try {
			byte[] utf8 = str.getBytes("UTF8");
			byte[] enc = encrypt(utf8);
			System.out.println("enc length:"+enc.length);
			// The MIME encoder breaks output into lines, which the MIME decoder in decrypt(String)
			// ignores. Padding rounds input up to whole blocks: with a 16-byte block, 5 bytes
			// become 16.
			return Base64.getMimeEncoder().encodeToString(enc);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException("Failed to encrypt string", e);
		}
	}

	@Override
	public byte[] encrypt(byte[] data) throws CryptoException {
		
		try {
			// Cipher instances are not thread-safe, so concurrent doFinal calls on the shared
			// cipher are serialised.
			synchronized (ecipher) {
				return ecipher.doFinal(data);
			}
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Failed to encrypt bytes", e);
		}
	}

	@Override
	public byte[] decrypt(byte[] data) throws CryptoException{
		try {
			synchronized (dcipher) {
				return dcipher.doFinal(data);
			}
		} catch (Exception e) {
			throw new CryptoException("Failed to decrypt byte array ", e);
		}
	}
	
	@Override
	public String decrypt(String str) throws CryptoException {
	
		try {
			byte[] dec = Base64.getMimeDecoder().decode(str);
			System.out.println("dec length:"+dec.length);
			byte[] utf8;
			synchronized (dcipher) {
				utf8 = dcipher.doFinal(dec);
			}

			return new String(utf8, "UTF8");
		} catch (Exception e) {
			throw new CryptoException("Failed to decrypt string \""+str+"\"",e);
		}
	}

	@Override
	public void decrypt(File sourceFile, File destinationFile) throws CryptoException{
		throw new UnsupportedOperationException("Not implemented!");
	}

	@Override
	public void decrypt(String sourceFile, String destinationFile) throws CryptoException{
		throw new UnsupportedOperationException("Not implemented!");
	}

	@Override
	public String encrypt(String str, boolean includeTags)
			throws CryptoException {
		throw new UnsupportedOperationException("Not implemented!");
	}

	@Override
	public String encryptData(String str) throws CryptoException {
		throw new UnsupportedOperationException("Not implemented!");
	}

	private String getAlgorithm(Key key) {
		
		String algorithm = key.getAlgorithm();

		// For example, an "AES" key gives "AES/ECB/PKCS5Padding".
		return algorithm + "/" + MODE + "/" + PADDING;
	}

}

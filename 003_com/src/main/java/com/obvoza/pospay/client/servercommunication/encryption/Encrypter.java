/*
 * Declares string, byte-array and file-based encryption and decryption operations, all reporting
 * failures as CryptoException, so callers can depend on this type rather than one implementation;
 * SimpleEncrypter supports only the string and byte-array round trips.
 */
package com.obvoza.pospay.client.servercommunication.encryption;

import com.obvoza.pospay.client.core.exceptions.CryptoException;

import java.io.File;

public interface Encrypter {

	String encrypt(String str) throws CryptoException;
	String encrypt(String str, boolean includeTags) throws CryptoException;
	byte[] encrypt(byte[] data) throws CryptoException;
	String decrypt(String str) throws CryptoException;
	String encryptData(String str) throws CryptoException;
	void decrypt(File sourceFile, File destinationFile) throws CryptoException;
	void decrypt(String sourceFile, String destinationFile) throws CryptoException;
	byte[] decrypt(byte[] data) throws CryptoException;
}

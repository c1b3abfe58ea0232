package com.obvoza.pospay.client.commons.encryption;

import com.obvoza.pospay.client.core.exceptions.CryptoException;

import java.io.File;

/**
 * Each method declares CryptoException, so callers must handle failure of any encrypt or decrypt
 * call.
 */
public interface Encrypter {
    /**
     * Encrypts a string.
     *
     * @param str the string to encrypt
     * @return the encrypted string
     */
    public String encrypt(String str) throws CryptoException;


    /**
     * Encrypts a string.
     *
     * @param str the string to encrypt
     * @param prefix prefix flag
     * @return the encrypted string
     */
    public String encrypt(String str, boolean prefix) throws CryptoException;


    /**
     * Encrypts the data
     *
     * @param data the data to encrypt
     * @return a byte array with the encrypted data
     */
    public byte[] encrypt(byte[] data) throws CryptoException;


    /**
     * Decrypts the data and returns it as a string.
     *
     * @param str a String with encrypted data
     * @return a String with the decrypted data
     */

    public String decrypt(String str) throws CryptoException;

    /**
     * Encrypts plain text data.
     *
     * @param str the string to encrypt
     * @return the encrypted string
     */
    public String encryptData(String str) throws CryptoException;


    /**
     * Decrypts a file
     *
     * @param inFile  file to decrypt
     * @param outFile where to store the decrypted data
     */

    public void decrypt(File inFile, File outFile) throws CryptoException;

    /**
     * Decrypts a file
     *
     * @param inFile  file to decrypt
     * @param outFile where to store the decrypted data
     */

    public void decrypt(String inFile, String outFile) throws CryptoException;


    /**
     * Decrypts the byte array
     *
     * @param data the data to decrypt
     */
    public byte[] decrypt(byte[] data) throws CryptoException;
}

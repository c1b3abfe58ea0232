package com.obvoza.pospay.client.data.encryption;

import com.google.common.io.BaseEncoding;
import com.obvoza.pospay.client.commons.encryption.Encrypter;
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

/**
 * A single Spring bean whose two ciphers are reused on every call; Cipher is not thread-safe,
 * hence the locks around each doFinal.
 */
@Component
public class SimpleEncrypter implements Encrypter {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleEncrypter.class);

    private Cipher ecipher;
    private Cipher dcipher;

    /**
     * Ciphers are built once in init, so a key set through setKey afterwards has no effect until
     * init runs again.
     */
    @Autowired
    private Key key;

    private static final String MODE = "ECB";
    private static final String PADDING = "PKCS5Padding";

    /**
     * Sets the key used for encrypting
     *
     * @param key - the Key
     */
    public void setKey(Key key) {
        this.key = key;
    }

    /**
     * Init the ciphers based on the key supplied.
     */
    @PostConstruct
    public void init() throws CryptoException {
        try {
            // Fails at startup with a clear message instead of an unexplained failure inside
            // getAlgorithm.
            if (key == null) {
                throw new NullPointerException("key not set");
            }
            // Example: an "AES" key gives "AES/ECB/PKCS5Padding".
            String algorithm = getAlgorithm(key);
            // Keep one cipher per direction, because init fixes the mode for every later doFinal.
            ecipher = Cipher.getInstance(algorithm);
            ecipher.init(Cipher.ENCRYPT_MODE, key);
            dcipher = Cipher.getInstance(algorithm);
            dcipher.init(Cipher.DECRYPT_MODE, key);

        } catch (GeneralSecurityException e) {
            LOG.error("Failed to init encryption sub system", e);
            throw new CryptoException("Failed to init encryption sub system", e);
        }
    }

    /**
     * Encrypt a string
     *
     * @param text - string to encrypt
     * @return a base 64 encoded version of the encrypted version.
     * @throws CryptoException
     */
    public String encrypt(String text) throws CryptoException {
        try {
            // "UTF8" is a Java alias for UTF-8, and the string decrypt reads the bytes back with
            // the same name.
            byte[] utf8 = text.getBytes("UTF8");
            // Encrypt
            byte[] enc = encrypt(utf8);
            System.out.println("enc length:" + enc.length);
            // Encode bytes to base64 to get a String
            return BaseEncoding.base64().encode(enc);
        } catch (
                UnsupportedEncodingException e) {
            throw new CryptoException("Failed to encrypt string", e);
        }
    }

    /**
     * Encrypt a byte array.
     *
     * @return the encrypted byte array
     */
    @Override
    public byte[] encrypt(byte[] data) throws CryptoException {
        try {
            synchronized (ecipher) {
                // doFinal resets the cipher to its initialised state for the next call. With PKCS5
                // padding and 16-byte blocks, 10 bytes in gives 16 out, and 16 bytes in gives 32
                // out.
                return ecipher.doFinal(data);
            }
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Failed to encrypt bytes", e);
        }
    }

    /**
     * Decrypts a byte array.
     *
     * @return the decrypted byte array
     */
    @Override
    public byte[] decrypt(byte[] data) throws CryptoException {
        // The broad catch turns any failure, bad padding included, into CryptoException, which
        // HibernateEncrypter catches to return its input.
        try {
            // Decrypt
            synchronized (dcipher) {
                return dcipher.doFinal(data);
            }
        } catch (Exception e) {
            throw new CryptoException("Failed to decrypt byte array ", e);
        }
    }

    /**
     * Decrypt a string
     *
     * @param text - a base 64 encoded string to decrypt
     * @return the decrypted string
     * @throws CryptoException
     */
    @Override
    public String decrypt(String text) throws CryptoException {
        // Invalid Base64 throws IllegalArgumentException, which the broad catch below also turns
        // into CryptoException.
        try {
            // Decode base64 to get bytes
            byte[] dec = BaseEncoding.base64().decode(text);
            System.out.println("dec length:" + dec.length);
            // Decrypt
            byte[] utf8;
            // Locks the same cipher as the byte decrypt, so the two paths never use it at the same
            // time.
            synchronized (dcipher) {
                utf8 = dcipher.doFinal(dec);
            }
            // Decode using utf-8
            return new String(utf8, "UTF8");
        } catch (Exception e) {
            throw new CryptoException("Failed to decrypt string \"" + text + "\"", e);
        }
    }

    /**
     * Not implemented.
     *
     * @param sourceFile      the file containing data to be decrypted
     * @param destinationFile the file to write the decrypted results to.
     * @throws CryptoException
     */
    public void decrypt(File sourceFile, File destinationFile) throws CryptoException {
        throw new UnsupportedOperationException("Not implemented!");
    }

    /**
     * Not implemented.
     *
     * @param sourceFile      the file containing data to be decrypted
     * @param destinationFile the file to write the decrypted results to.
     * @throws CryptoException
     */
    public void decrypt(String sourceFile, String destinationFile) throws CryptoException {
        throw new UnsupportedOperationException("Not implemented!");
    }

    /**
     * Not implemented.
     *
     * @param text        string to be encrypted
     * @param includeTags should add tags to the encrypted content or not.
     * @return the encrypted data
     * @throws CryptoException
     */
    public String encrypt(String text, boolean includeTags) throws CryptoException {
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public String encryptData(String text) throws CryptoException {
        throw new UnsupportedOperationException("Not implemented!");
    }

    private String getAlgorithm(Key key) {
        String algorithm = key.getAlgorithm();
        return algorithm + "/" + MODE + "/" + PADDING;
    }
}

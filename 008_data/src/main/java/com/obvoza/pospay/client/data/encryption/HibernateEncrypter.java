package com.obvoza.pospay.client.data.encryption;

import com.obvoza.pospay.client.commons.encryption.Encrypter;
import com.obvoza.pospay.client.core.exceptions.CryptoException;

import org.jasypt.encryption.pbe.PBEByteEncryptor;
import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A custom Hibernate encrypter/decrypter class which is invoked when Hibernate persists entities,
 * with custom encryption logic that is based around using our own Encrypter implementation
 * instead of a PBE combination.
 * <p>
 * Uses an encrypted flag on stored data to help identify if it needs to be decrypted. Fields
 * without the flag are passed through unchanged, so encrypted and plain values can coexist.
 */
public class HibernateEncrypter implements PBEStringEncryptor, PBEByteEncryptor {
    private static final Logger LOG = LoggerFactory.getLogger(HibernateEncrypter.class);

    // the actual encrypter that encrypts and decrypts strings
    Encrypter encrypter;

    /**
     * Held only to satisfy the password-based encryptor contract; none of the encrypt or decrypt
     * methods here read it.
     */
    String password;

    // the encrypted flag, prepended to encrypted strings. Note that the
    // hasEncryptedFlag function doesn't use this field but checks for "ENC"
    String encryptedFlag;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Encrypt the specified string using the encrypter registered with this encryptor.
     * <p>
     * Given string will return the same string if encrypter fails with an Exception
     *
     * @param unEncryptedString the string to encrypt
     * @return the encrypted string
     */
    @Override
    public String encrypt(String unEncryptedString) {
        String enc = "";
        try {
            // Output is the flag followed by the encrypter's result; decrypt only recognises it
            // when the flag starts with "ENC", and it strips everything up to the first "|".
            enc = encryptedFlag + encrypter.encryptData(unEncryptedString);
        } catch (CryptoException e) {
            LOG.error("Error encrypting! " + e.getMessage());
            // The plain value comes back without a flag, so decrypt later passes it through
            // unchanged.
            enc = unEncryptedString;
        }

        return enc;
    }

    /**
     * Encrypt the specified byte array using the encrypter registered with this encryptor.
     * <p>
     * Given byte[] will return the same byte[] if encrypter fails with an Exception
     */
    @Override
    public byte[] encrypt(byte[] unEncryptedByteArray) {
        byte[] enc;
        try {
            // Byte arrays get no flag, unlike strings, so the byte decrypt cannot tell encrypted
            // input from plain input.
            enc = encrypter.encrypt(unEncryptedByteArray);
        } catch (CryptoException e) {
            LOG.error("Error encrypting! " + e.getMessage());
            enc = unEncryptedByteArray;
        }
        return enc;
    }

    /**
     * Internally this will first check if the field has a defined flag to denote if it needs to be
     * decrypted before passing this encrypted record to the decrypter.
     *
     * @param encryptedString string to decrypt
     * @return decrypted form of string return encryptedString if the decrypter fails
     */
    @Override
    public String decrypt(String encryptedString) {
        String result = encryptedString;
        try {
            // Recursion stops at the first layer without the "ENC" prefix. A null input throws
            // NullPointerException here because only CryptoException is caught.
            if (hasEncryptedFlag(encryptedString)) {
                // peel off our flag before decrypting contents
                result = encrypter.decrypt(removeEncryptedFlag(encryptedString));

                // send the decrypted result back around again to see
                // if it is also flagged as encrypted
                result = decrypt(result);
            } else {
                // pass-through any unencrypted fields
                result = encryptedString;
            }
        } catch (CryptoException e) {
            // Each recursive call catches its own failure, so if an inner layer fails, the caller
            // gets the last layer that did decrypt.
            result = encryptedString;

            LOG.error("Error decrypting string", e);
        }
        return result;
    }

    /**
     * Decrypt the specified byte array using the encrypter registered with this encryptor.
     * <p>
     * Given byte[] will return the same byte[] if decrypter fails with an Exception
     *
     * @param encryptedByteArray the bytes to decrypt
     * @return the decrypted array of bytes
     */
    @Override
    public byte[] decrypt(byte[] encryptedByteArray) {
        byte[] result = encryptedByteArray;
        try {
            result = encrypter.decrypt(encryptedByteArray);
        } catch (CryptoException e) {
            result = encryptedByteArray;

            LOG.error("Error decrypting string: " + e.getMessage());
        }
        return result;
    }

    public Encrypter getEncrypter() {
        return encrypter;
    }

    public void setEncrypter(Encrypter encrypter) {
        this.encrypter = encrypter;
    }

    public void setEncryptedFlag(String encryptedFlag) {
        this.encryptedFlag = encryptedFlag;
    }

    /**
     * Removes the encrypted flag (everything up to and including the first "|") from the input
     * string
     *
     * @param in string to remove flags from
     * @return modified {@link java.lang.String String} with flag removed
     */
    public String removeEncryptedFlag(String in) {
        // Example: "ENC|abc|def" becomes "abc|def". Without any "|", the whole string goes to the
        // decrypter unchanged.
        int i = in.indexOf("|");
        if (i > -1) {
            return in.substring(i + 1);
        }
        return in;
    }

    /**
     * checks if encryption flag is present in a string
     *
     * @param string to check for flag
     * @return <code>true</code> if flag is present
     */
    public boolean hasEncryptedFlag(String string) {
        // This length check also keeps substring from throwing. The prefix match is
        // case-sensitive, so "enc" does not count.
        if (string.length() < 3) {
            return false;
        }
        // compare to the known "ENC" prefix - NOT the encryptedFlag field.
        if (!"ENC".equals(string.substring(0, 3))) {
            return false;
        }
        return true;
    }
}

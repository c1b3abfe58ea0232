package com.obvoza.pospay.client.servercommunication.encryption;

import com.google.common.io.BaseEncoding;
import com.obvoza.pospay.client.commons.encryption.Encrypter;
import com.obvoza.pospay.client.core.exceptions.CryptoException;
import com.obvoza.pospay.client.servercommunication.pcs.PPPProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts and decrypts strings and bytes with the key loaded from a PPP key store.
 */
public class DesEncrypter implements Encrypter {

  private static Logger LOG = LoggerFactory.getLogger(DesEncrypter.class);

  private Cipher ecipher;
  private Cipher dcipher;
  /**
   * The decryption key.
   */
  private java.security.Key key;
  private static final String MODE = "ECB";
  private static final String PADDING = "PKCS5Padding";

  private File keyFile;
  private String keyResource;
  private String startTag;
  private String endTag;

  /**
   * If flag disable is set to true no encryption will be performed by the methods and string will be left unchanged.
   * This can be used for testing to be able to view plain text data.
   */
  private boolean disable;

  // For external configuration.
  public void setKeyFile(File keyFile) {
    this.keyFile = keyFile;
  }

  public void setKeyResource(String keyResource) {
    this.keyResource = keyResource;
  }

  public void setStartTag(String startTag) {
    this.startTag = startTag;
  }

  public void setEndTag(String endTag) {
    this.endTag = endTag;
  }

  public void setDisable(boolean disable) {
    this.disable = disable;
  }

  /**
   * Encrypts data represented as a string.
   * 
   * @param str the data, which should be encrypted.
   * @throws CryptoException in case of failure
   */
  @Override
  public String encrypt(String str, boolean includeTags) throws CryptoException {

    // Disabled mode or null input returns the input unchanged, so no tags are ever added in that
    // case.
    if (disable || str == null) {
      return str;
    } else {
      String encryptedText = encrypt(str);
      StringBuffer buf;
      if (includeTags) {
        // With includeTags true, startTag and endTag must have been set; a null tag throws
        // NullPointerException here.
        buf = new StringBuffer(startTag.length() + encryptedText.length() + endTag.length());
        buf.append(startTag + encryptedText + endTag);
      } else {
        buf = new StringBuffer(encryptedText.length());
        buf.append(encryptedText);
      }
      return buf.toString();
    }
  }

  public String encrypt(String str) throws CryptoException {
    if (disable || str == null) {
      return str;
    } else {
      try {
        // Encode the string into bytes using utf-8
        byte[] utf8 = str.getBytes("UTF8");

        // Encrypt
        byte[] enc = encrypt(utf8);

        // Encode bytes to base64 to get a string
        return BaseEncoding.base64().encode(enc);
      } catch (UnsupportedEncodingException e) {
        throw new CryptoException("Failed to encrypt string", e);
      }
    }
  }

  /**
   * This skips the disable check only at string level. When disabled, encrypt(byte[]) still
   * returns the bytes unchanged, so the result is the plain UTF-8 text in base64.
   */
  public String encryptData(String str) throws CryptoException {
    if (str == null) {
      return str;
    } else {
      try {
        /**
         * Encode the string into bytes using utf-8
         */
        byte[] utf8 = str.getBytes("UTF8");

        /**
         * Encrypt
         */
        byte[] enc = encrypt(utf8);

        /**
         * Encode bytes to base64 to get a string
         */
        return BaseEncoding.base64().encode(enc);
      } catch (UnsupportedEncodingException e) {
        throw new CryptoException("Failed to encrypt string", e);
      }
    }
  }
  /**
   * Encrypts a data represented as an array of bytes.
   * 
   * @param data the data, which should be encrypted.
   * @throws CryptoException in case of failure
   */
  public byte[] encrypt(byte[] data) throws CryptoException {
    // Callers reach the cipher only after init() has built it.
    if (disable || data == null) {
      return data;
    } else {
      try {
        return internalEncrypt(data);
      } catch (GeneralSecurityException e) {
        throw new CryptoException("Failed to encrypt bytes", e);
      }
    }
  }

  /**
   * Decrypt byte array
   * 
   * @param data byte array of data
   * @return decrypted byte array
   * @throws CryptoException if decryption fails
   */
  public byte[] decrypt(byte[] data) throws CryptoException {
    if (disable || data == null) {
      return data;
    }
    try {
      return internalDecrypt(data);
    } catch (Exception e) {
      throw new CryptoException("Failed to decrypt byte array ", e);
    }
  }

  @Override
  public String decrypt(String str) throws CryptoException {
    /**
     * Decode base64 to get bytes
     */
    try {
      // The input is base64-decoded even when disabled; only the cipher step is skipped. Any
      // failure, including bad base64, becomes a CryptoException that quotes the input.
      byte[] dec = BaseEncoding.base64().decode(str);
      /**
       * Decrypt
       */
      byte[] utf8 = disable ? dec : internalDecrypt(dec);
      /**
       * Decode using utf-8
       */
      return new String(utf8, "UTF8");
    } catch (Exception e) {
      throw new CryptoException("Failed to decrypt string \"" + str + "\"", e);
    }
  }

  public void decrypt(String sourceFile, String destinationFile) throws CryptoException {
    decrypt(new File(sourceFile), new File(destinationFile));
  }

  public void decrypt(File sourceFile, File destinationFile) throws CryptoException {
  }

  /**
   * Must run before any encrypt or decrypt call. keyFile wins over keyResource, and the key is
   * read from entry "local" with no password.
   */
  public void init() throws CryptoException {
    // Registers the provider that supplies the "PPP" key store type. Security.addProvider does
    // nothing if a provider of that name is already installed, so repeated init calls do not stack
    // providers.
    Security.addProvider(new PPPProvider());
    InputStream loadStream = null;
    try {
      if (keyFile != null) {
        LOG.debug("Loading key from file \"" + keyFile + "\"");
        loadStream = new FileInputStream(keyFile);
      } else if (keyResource != null) {
        LOG.debug("Loading key from resource path");
        // getResourceAsStream returns null when the resource is absent.
        loadStream = getClass().getClassLoader().getResourceAsStream(keyResource);
      } else {
        throw new CryptoException("Failed to initialize encryption sub system. No file or resource for key specified.");
      }

      KeyStore keyStore = KeyStore.getInstance("PPP");
      keyStore.load(loadStream, null);
      key = keyStore.getKey("local", null);

      String transformation = getTransformation(key);

      // Create the ciphers
      ecipher = Cipher.getInstance(transformation);
      ecipher.init(Cipher.ENCRYPT_MODE, key);
      // Any parameters the encryption cipher generated, such as a PBE salt and iteration count, go
      // to the decryption cipher so both match. This is null when the transformation has none.
      AlgorithmParameters cryptoParams = ecipher.getParameters();
      // Create the ciphers
      dcipher = Cipher.getInstance(transformation);
      dcipher.init(Cipher.DECRYPT_MODE, key, cryptoParams);
    } catch (GeneralSecurityException e) {
      LOG.error("Failed to init encryption sub system", e);
      throw new CryptoException("Failed to init encryption sub system", e);
    } catch (IOException e) {
      LOG.error("Failed to init encryption sub system", e);
      throw new CryptoException("Failed to init encryption sub system", e);
    }
  }

  private String getTransformation(Key key) {
    String algorithm = key.getAlgorithm();
    // PBE algorithm names are used as the whole transformation. Other names get mode and padding,
    // e.g. "DES" becomes "DES/ECB/PKCS5Padding".
    if (algorithm.toUpperCase().startsWith("PBE")) {
      return algorithm;
    }
    return algorithm + "/" + MODE + "/" + PADDING;
  }

  /**
   * A Cipher keeps state between calls. Separate locks serialize each cipher while still letting
   * one encryption and one decryption run at the same time.
   */
  private Object decryptLock = new Object();

  private byte[] internalDecrypt(byte[] data) throws GeneralSecurityException {
    synchronized (decryptLock) {
      return dcipher.doFinal(data);
    }

  }

  private Object encryptLock = new Object();

  private byte[] internalEncrypt(byte[] data) throws GeneralSecurityException {

    synchronized (encryptLock) {
      return ecipher.doFinal(data);
    }

  }

}

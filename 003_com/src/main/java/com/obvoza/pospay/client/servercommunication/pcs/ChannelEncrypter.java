package com.obvoza.pospay.client.servercommunication.pcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.apache.commons.codec.binary.Hex;

/**
 * Helper class for adding simple encryption for a channel.
 * 
 * 
 */
public class ChannelEncrypter {

  private static final String MODE = "ECB";
  private static final String PADDING = "PKCS5Padding";
  private static final String MAGIC_TEXT = "CSP-MAGIC";
  private Cipher encryptionCipher;
  private Cipher decryptionCipher;
  private OutputStream channelOutputStream;
  private EncryptionOutputStream encryptionOutputStream;
  private boolean isWritten = false;

  /**
   * Parameters to the crypto method.
   */
  private Properties props;

  /** Create an encrypter based on a key. */
  public ChannelEncrypter(Key secretKey) throws GeneralSecurityException, IOException {

    // Create the encryption and decryption Ciphers
    String transformation = getTransformation(secretKey);
    encryptionCipher = Cipher.getInstance(transformation);
    encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    // Parameters from the encryption cipher, if any, are reused so the decryption cipher matches
    // it.
    AlgorithmParameters cryptoParams = encryptionCipher.getParameters();

    decryptionCipher = Cipher.getInstance(transformation);
    decryptionCipher.init(Cipher.DECRYPT_MODE, secretKey, cryptoParams);

    props = new Properties();
    // These properties describe the channel crypto: the method, hex parameters only when the
    // cipher has any, a fixed key id, and the encrypted magic text.
    props.setProperty("EncryptionMethod", getTransformation(secretKey));
    if (cryptoParams != null) {
      props.setProperty("EncryptionParams", Hex.encodeHexString(cryptoParams.getEncoded()));
    }
    props.setProperty("KeyId", "1");
    // doFinal also resets the encryption cipher, so later stream writes start from a fresh state.
    byte[] encMagic = encryptionCipher.doFinal(MAGIC_TEXT.getBytes());
    props.setProperty("Magic", Hex.encodeHexString(encMagic));
  }

  public Properties getProperties() {
    return props;
  }

  public InputStream getInputStream(InputStream inputStream) throws IOException {
    return new EncryptionInputStream(inputStream, decryptionCipher);
  }

  /**
   * Each call replaces the tracked stream; encrypt() finishes only the latest one.
   */
  public OutputStream getOutputStream(OutputStream outputStream) throws IOException {
    this.channelOutputStream = outputStream;
    encryptionOutputStream = new EncryptionOutputStream(channelOutputStream, encryptionCipher);
    return encryptionOutputStream;
  }

  /**
   * Call this after the output stream has been written to. An empty encryption block is only written to the stream if
   * the output stream has been called for write. This prevents encryption block to be written in case of errors at the
   * receiver side (wrong HTTP method etc).
   * 
   * @throws IOException
   * @throws GeneralSecurityException
   */
  public void encrypt() throws IOException, GeneralSecurityException {
    try {
      // If nothing was written, no padding block is sent and an unused stream stays empty.
      // Example: with an 8-byte block, after 20 bytes the stream has emitted 16, and doFinal emits
      // the last 8 (4 data plus 4 padding).
      if (isWritten) {
        encryptionOutputStream.flush();
        // CipherOutputStream.flush() does not call doFinal, so force this manually:
        byte[] restData = encryptionCipher.doFinal();
        // Goes straight to the channel stream, because writing through the cipher stream would
        // encrypt it again.
        channelOutputStream.write(restData);
        isWritten = false;
      }
    } finally {
      // Runs even on failure, so getOutputStream must be called again before the next write.
      encryptionOutputStream = null;
    }
  }

  private String getTransformation(Key key) {
    String transformation;
    String algorithm = key.getAlgorithm();
    if (algorithm.toUpperCase().startsWith("PBE")) {
      transformation = algorithm;
    } else {
      transformation = algorithm + "/" + MODE + "/" + PADDING;
    }

    return transformation;
  }

  private class EncryptionInputStream extends CipherInputStream {

    public EncryptionInputStream(InputStream is, Cipher c) {
      super(is, c);

    }

    @Override
    public int read() throws IOException {
      return super.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
      return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

      return super.read(b, off, len);
    }
  }

  private class EncryptionOutputStream extends CipherOutputStream {

    public EncryptionOutputStream(OutputStream os, Cipher c) {
      super(os, c);
    }

    @Override
    public void write(byte[] b) throws IOException {
      // Every write variant sets the flag, so encrypt() knows a final block is owed.
      isWritten = true;
      super.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      isWritten = true;
      super.write(b, off, len);
    }

    @Override
    public void write(int b) throws IOException {
      isWritten = true;
      super.write(b);
    }
  }

}

/*
 * Base for PCS channels that can wrap their raw streams in a ChannelEncrypter. The encrypter is
 * either set explicitly through enableEncryption with a given key, or created lazily from the key
 * the subclass picks out of the ClientKeyStore. While encryption is off, streams pass through
 * unchanged. A subclass wraps its output stream, writes, then calls encrypt to emit the final
 * cipher block.
 */
package com.obvoza.pospay.client.servercommunication.pcs;

import com.obvoza.pospay.client.servercommunication.PcsChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

public abstract class EncryptableChannel  implements PcsChannel {
  private ChannelEncrypter encrypter;

  private ClientKeyStore clientKeyStore;
  private boolean enableEncryption;

  public void setEnableEncryption(boolean enableEncryption) {
    this.enableEncryption = enableEncryption;
  }

  /**
   * Inverts the flag, so a disable setting of false turns encryption on.
   */
  public void setDisableEncryption(boolean disableEncryption) {
    setEnableEncryption(!disableEncryption);
  }

  public void setClientKeyStore(ClientKeyStore clientKeyStore) {
    this.clientKeyStore = clientKeyStore;
  }

  /**
   * Replaces any existing encrypter, so the lazy key store lookup in getEncrypter is skipped
   * afterwards.
   */
  @Override
  public void enableEncryption(Key secretKey) throws GeneralSecurityException, IOException {
    encrypter = new ChannelEncrypter(secretKey);
    setProperties(encrypter.getProperties());
    setEnableEncryption(true);
  }
  
  @Override
  public void reset() {
  }

  protected InputStream getEncryptedInputStream(InputStream inputStream) throws IOException {
    if (enableEncryption) {
      return getEncrypter().getInputStream(inputStream);
    } else {
      return inputStream;
    }
  }

  protected OutputStream getEncryptedOutputStream(OutputStream outputStream) throws IOException {
    if (enableEncryption) {
      return getEncrypter().getOutputStream(outputStream);
    } else {
      return outputStream;
    }
  }

  /**
   * Checked GeneralSecurityException is wrapped so callers deal only with IOException.
   */
  protected void encrypt() throws IOException {
    if (enableEncryption) {
      try {
        getEncrypter().encrypt();
      } catch (GeneralSecurityException e) {
        IOException ioe = new IOException("Failed to encrypt data");
        ioe.initCause(e);
        throw ioe;
      }
    }
  }

  private ChannelEncrypter getEncrypter() throws IOException {
    // Create encrypter with either the local or the session key.
    if (encrypter == null) {
      try {
        encrypter = new ChannelEncrypter(getKey(clientKeyStore));
      } catch (GeneralSecurityException e) {
        IOException ioe = new IOException("Failed to create encrypter");
        ioe.initCause(e);
        throw ioe;
      }
    }
    // Runs on every call, so the channel gets the encrypter's properties each time a stream is
    // wrapped.
    setProperties(encrypter.getProperties());
    return encrypter;
  }

  protected abstract Key getKey(ClientKeyStore keyStore);
}

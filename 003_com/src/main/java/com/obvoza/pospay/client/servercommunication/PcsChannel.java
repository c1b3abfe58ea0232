package com.obvoza.pospay.client.servercommunication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Properties;

/**
 * Interface for PCS Channel implementations.
 *
 */
public interface PcsChannel {

  /**
   * Sets the url used by the channel.
   *
   * @param url Url value
   */
  public void setUrl(URL url);

  /**
   * Cancels data transmission.
   *
   * @throws IOException
   */
  public void cancel() throws IOException;

  /**
   * Gets the input stream object corresponding to the PCS channel.
   *
   * @return InputStream object
   * @throws IOException
   */
  public InputStream getInputStream() throws IOException;

  /**
   * Gets the output stream object corresponding to the PCS channel.
   *
   * @return OutputStream object
   * @throws IOException
   */
  public OutputStream getOutputStream() throws IOException;

  /**
   * Commits data transmission.
   *
   * @param lenHeader Length of header to be send
   * @param lenBody Length of body to be send
   * @throws IOException
   */
  public void commit(int lenHeader, int lenBody) throws IOException;

  /**
   * Commits data transmission using the given timeout.
   *
   * @param lenHeader Length of header to be send
   * @param lenBody Length of body to be send
   * @param timeout Value of Timeout
   * @throws IOException
   */
  public void commit(int lenHeader, int lenBody, int timeout) throws IOException;

  /**
   * Performs pre-commit activities.
   *
   * HINT: Do use only the same parameters for this function as for commit().
   *
   * @param lenHeader Length of header to be send
   * @param lenBody Length of body to be send
   * @throws IOException
   *
   */
  public void preCommit(int lenHeader, int lenBody) throws IOException;

  /**
   * Performs pre-commit activities using the given timeout.
   *
   * HINT: Do use only the same parameters for this function as for commit().
   *
   * @param lenHeader Length of header to be send
   * @param lenBody Length of body to be send
   * @param timeout Value of Timeout
   * @throws IOException
   *
   */
  public void preCommit(int lenHeader, int lenBody, int timeout) throws IOException;

  /**
   * Performs post commit activities.
   *
   * @throws IOException
   */
  public void postCommit() throws IOException;

  /**
   * Sets up a property for the PcsChannel.
   *
   * @param key Key for property
   * @param value Value for property
   */
  void setProperty(String key, String value);

  /**
   * Sets up properties for PcsChannel.
   *
   * @param props Properties
   */
  void setProperties(Properties props);

  /**
   * Resets data.
   */
  public void reset();

  /**
   * Enables encryption.
   *
   * @param key Key for encryption
   * @throws GeneralSecurityException
   * @throws IOException
   */
  public void enableEncryption(Key key) throws GeneralSecurityException, IOException;

  /**
   * Closes the PCS channel.
   *
   * @throws IOException
   */
  public void close() throws IOException;

  /**
   * Returns an indication of whether previous connection attempts were successful.
   *
   * @return Value of onLine flag
   */
  public boolean isOnline();
}

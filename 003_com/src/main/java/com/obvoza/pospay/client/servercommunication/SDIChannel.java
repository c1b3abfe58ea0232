package com.obvoza.pospay.client.servercommunication;

import java.io.IOException;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;

/**
 * Interface for SDI channels.
 *
 */
public interface SDIChannel {

  /**
   * Connects.
   *
   * @throws IOException
   */
  public void connect() throws IOException;

  /**
   * Sends an ISOMsg.
   *
   * @param msg ISOMsg to be send
   * @throws IOException
   * @throws ISOException
   */
  public void send(ISOMsg msg) throws IOException, ISOException;

  /**
   * Sends an ISOMsg, up to limitation bytes.
   *
   * @param msg ISOMsg to be send
   * @param limitation Value of limitation
   * @throws IOException
   * @throws ISOException
   */
  public void send(ISOMsg msg, int limitation) throws IOException, ISOException;

  /**
   * Sends byte array.
   *
   * @param data Data to be send
   * @param limitation Value of limitation
   * @throws IOException
   */
  public void send(byte[] data, int limitation) throws IOException;

  /**
   * Receives an ISO response.
   *
   * @return ISOMsg
   * @throws IOException
   * @throws ISOException
   */
  public ISOMsg receiveISOMsg() throws IOException, ISOException;

  /**
   * Receives byte array response.
   *
   * @return Data received
   * @throws IOException
   */
  public byte[] receive() throws IOException;

  /**
   * Closes connection.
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

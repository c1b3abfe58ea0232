package com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec;

/**
 * Exception in case the network packet could not be en/decoded.
 *
 */
public class ManisonPacketException extends RuntimeException {

  /**
   * Fixed serial version id, kept stable for serialization compatibility.
   */
  private static final long serialVersionUID = 4825687612976487889L;

  /**
   * Unchecked, so encode and decode paths can throw without declaring it.
   */
  public ManisonPacketException() {
    super();
  }

  public ManisonPacketException(String message) {
    super(message);
  }
}

package com.obvoza.pospay.client.pcl.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * JNA binding to the native PCLService library.
 */
public interface PCLService extends Library {

  /**
   * Loaded when INSTANCE is first read. If the DLL cannot be found, Native.loadLibrary throws
   * UnsatisfiedLinkError at that moment.
   */
  PCLService INSTANCE = (PCLService) Native.loadLibrary("PCLService", PCLService.class);

  /**
   * @return true if PCL service started successfully
   */
  public boolean startPclService();

  /**
   * @return true if PCL service stopped successfully
   */
  public boolean stopPclService();

  /**
   * Set up a bridge between the POS and an IP host.
   *
   * @param port bridged port
   * @param mode running mode
   * @return 0 on success, a negative error code otherwise
   */
  public int addDynamicBridge(int port, int mode);

  /**
   * Set up a bridge between the POS terminal and a local listener (POS side).
   *
   * @param port bridged port
   * @param mode running mode
   * @return
   * 0 = OK
   * -1 = There is no dynamics bridges available
   * -2 = Bridge already exists
   * -3 = Error during creation of thread
   * -4 = Some error during bridge creation
   * -5 = PCL service is not started
   *
   */
  public int addDynamicBridgeLocal(int port, int mode);

  /**
   * Get the status of the POS server.
   * @param status receives the status bytes; status[0] is 1 when the terminal connection is established
   */
  public boolean serverStatus(byte[] status);

  /**
   * Get the full serial number of the terminal.
   * @param buffer
   * @param terminalSize
   */
  public boolean getFullSerialNumber(byte[] buffer, long terminalSize);

}

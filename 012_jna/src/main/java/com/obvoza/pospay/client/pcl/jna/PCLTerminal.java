package com.obvoza.pospay.client.pcl.jna;

/**
 * A terminal found by the PCL utilities: its name, how it is connected ("USB" or "BLUETOOTH"),
 * whether it is activated, and its COM port (USB) or device address (Bluetooth).
 */
public class PCLTerminal {

  private final String name;
  private final String terminalType;
  private final boolean activated;
  /**
   * Only name, type and activated are fixed at construction. port (USB) and address (Bluetooth)
   * stay null until set.
   */
  private String port;
  private String address;

  public PCLTerminal(String name, String terminalType, boolean activated) {
    this.name = name;
    this.terminalType = terminalType;
    this.activated = activated;
  }

  public String getTerminalType() {
    return terminalType;
  }

  public String getPort() {
    return port;
  }

  public void setPort(String port) {
    this.port = port;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  @Override
  public String toString() {
    return "PCLTerminal[name=" + name + ", type=" + terminalType + ", activated=" + activated + ", port=" + port
        + ", address=" + address + "]";
  }
}

/*
 * Declares the JNA binding to the PclUtilities native library: calls that list connected USB
 * devices or paired Bluetooth devices into arrays of fixed-layout structures, and calls that
 * activate one device by port or address. Field sizes come from the constants, and the declared
 * field order sets the native memory layout.
 */
package com.obvoza.pospay.client.pcl.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

public interface PCLUtilities extends Library {

  /**
   * Loaded when the interface is first initialised; if the library cannot be found, that first
   * access fails.
   */
  PCLUtilities INSTANCE = Native.loadLibrary("PclUtilities", PCLUtilities.class);

  /**
   * Interface fields are implicitly static and final; these sizes, counted in chars, fix the
   * length of each structure's arrays and so its total size.
   */
  public int MAX_NAME_SIZE = 248;
  public int ADDRESS_SIZE = 13;
  public int PORT_SIZE = 7;

  /**
   * Get information about connected USB devices.
   */
  public int getUSBDevices(USB_COMPANION_INFO.ByReference companions, IntByReference bufferSize, IntByReference terminalEntries);

  /**
   * Search for paired Bluetooth devices.
   */
  public int getPairedDevices(BLUETOOTH_COMPANION_INFO companions, IntByReference bufferSize, IntByReference terminalEntries);

  /**
   * Activate a connected USB device.
   */
  public boolean activateUSBDevice(char[] comPort);

  /**
   * Activate a Bluetooth companion.
   */
  public boolean activateBTCompanion(char[] address);

  public static class USB_COMPANION_INFO extends Structure {

    /**
     * Marks the structure to be passed as a pointer, which lets getUSBDevices write into the
     * caller's memory.
     */
    public static class ByReference extends USB_COMPANION_INFO implements Structure.ByReference {
    }

    /**
     * JNA maps Java char to the native wide character type by default, so this is seven wide
     * characters.
     */
    public char[] szPort = new char[PORT_SIZE];
    public boolean fActivated;
    public char[] szName = new char[MAX_NAME_SIZE];

    /**
     * JNA computes field offsets from this list, so it must follow the native declaration order
     * and be updated whenever a field is renamed.
     */
    @Override
    protected List<String> getFieldOrder() {
      return Arrays.asList(new String[] {
          "szPort", "fActivated", "szName"
      });
    }
  }

  public static class BLUETOOTH_COMPANION_INFO extends Structure {

    public static class ByReference extends BLUETOOTH_COMPANION_INFO implements
        Structure.ByReference {
    }

    public char[] Address = new char[ADDRESS_SIZE];
    public boolean fActivated;
    public char[] szName = new char[MAX_NAME_SIZE];

    @Override
    protected List<String> getFieldOrder() {
      return Arrays.asList(new String[] {
          "Address", "fActivated", "szName"
      });
    }
  }

}

/*
 * Connects the POS client to a payment terminal through two native libraries, but only when
 * pcl.enabled is true and the host runs Windows. On startup the bean stops the Windows
 * RemoteAccess service, lists connected USB terminals, activates the first one, starts the PCL
 * service, waits for the terminal link and then creates a fixed set of dynamic bridges. Failures
 * are reported as INTERNAL_ERROR events rather than thrown to Spring, so startup always completes.
 * The two IntByReference fields are shared by both device-listing calls.
 */
package com.obvoza.pospay.client.pcl.jna;

import com.obvoza.pospay.client.events.DefaultEventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("pclConnector")
public class PCLConnector {

  private static final Logger LOG = LoggerFactory.getLogger(PCLConnector.class);

  private static final String usb = "USB";
  private static final String bluetooth = "BLUETOOTH";

  /**
   * Passed by pointer, so the native library can read and update them; because they are fields,
   * whatever a call leaves in them carries into the next call.
   */
  private IntByReference bufferSize = new IntByReference(1024);
  private IntByReference terminalEntries = new IntByReference(0);

  private PCLService service;
  private PCLUtilities utilities;

  /**
   * When false, setup loads nothing and shutDown does nothing.
   */
  @Value("${pcl.enabled}")
  private boolean pclEnabled;

  @Autowired
  private DefaultEventDispatcher eventDispatcher;

  /**
   * PostConstruct
   */
  @PostConstruct
  public void setup() {
    // If either check fails, service and utilities stay null; shutDown tests service for exactly
    // this case.
    if (pclEnabled && SystemUtils.IS_OS_WINDOWS) {
      service = PCLService.INSTANCE;
      utilities = PCLUtilities.INSTANCE;
      // waitFor blocks until the stop command exits, so init runs only after it finishes; the
      // command's exit code is not inspected.
      stopRemoteAccess();
      init();
    }
  }

  /** Stops the Windows RemoteAccess service. */
  private void stopRemoteAccess() {
    try {
      Process p = Runtime.getRuntime().exec("cmd /c net stop RemoteAccess");
      p.waitFor();
    } catch (IOException | InterruptedException e) {
      LOG.warn("Unable to stop RemoteAccess");
    }
  }

  /**
   * PreDestroy
   */
  @PreDestroy
  public void shutDown() {
    // service is null when setup skipped loading, so this avoids calling into an unloaded library.
    if (pclEnabled && service != null) {
      LOG.debug("Stopping PCL Service..");
      service.stopPclService();
    }
  }

  private void init() {
    // Get connected USB terminals
    try {
      // Any exception here, including an empty device list or a non-zero native result, returns
      // before the service starts, so no bridges are created.
      activateConnectedTerminal();
    } catch (Exception e) {
      eventDispatcher.fireEvent(Events.INTERNAL_ERROR);
      LOG.error("Unable to get connected USB terminals. " + e.getMessage());
      return;
    }

    // Start the PCL Service
    LOG.debug("Starting PCL Service..");
    // Readiness is confirmed by polling in setupBridges rather than by this boolean result.
    service.startPclService();
    setupBridges();
  }

  private void activateConnectedTerminal() throws Exception {

    List<PCLTerminal> pclTerminals = getConnectedUsbTerminals();
    // Thrown to init, which fires INTERNAL_ERROR and stops startup.
    if (pclTerminals.isEmpty()) {
      throw new Exception("No connected terminals");
    }

    // Only the first USB terminal is activated
    for (PCLTerminal pclTerminal : pclTerminals) {
      if (pclTerminal.getTerminalType().equalsIgnoreCase(usb)) {
        activateUSBTerminal(pclTerminal.getPort());
        break;
      }
    }
  }

  /**
   * Get list of connected USB terminals
   */
  private synchronized List<PCLTerminal> getConnectedUsbTerminals() throws Exception {

    List<PCLTerminal> usbTerminals = new ArrayList<>();

    // Create a reference to the USB_COMPANION_INFO structure for receiving connected USB device names and info.
    PCLUtilities.USB_COMPANION_INFO.ByReference compRef = new PCLUtilities.USB_COMPANION_INFO.ByReference();
    // Backs ten contiguous structures with the memory of compRef, so the single native call can
    // fill up to ten entries in one block.
    PCLUtilities.USB_COMPANION_INFO[] companions = (PCLUtilities.USB_COMPANION_INFO[]) compRef.toArray(10);

    // Get information about connected USB devices
    int response = utilities.getUSBDevices(compRef, bufferSize, terminalEntries);
    if (response !=0) {
      throw new Exception("No response received from dll");
    }
    // Loop until there are no connected USB devices
    for (PCLUtilities.USB_COMPANION_INFO companion : companions) {
      // String.valueOf keeps the whole fixed-size array; for example
      // 'C','O','M','3','\0','\0','\0' becomes "COM3" after trimming.
      String port = cleanUpNulTerminatedString(String.valueOf(companion.szPort));
      String name = cleanUpNulTerminatedString(String.valueOf(companion.szName));
      boolean activated = companion.fActivated;
      if (port.length() > 0 && name.length() > 0) {
        // Every entry gets the usb type, so the loop in activateConnectedTerminal always picks the
        // first element.
        PCLTerminal terminal = new PCLTerminal(name, usb, activated);
        terminal.setPort(port);
        LOG.debug("Found terminal: " + terminal.toString());
        usbTerminals.add(terminal);
      } else {
        break;
      }
    }
    return usbTerminals;
  }

  /**
   * Cuts at the first NUL; a string without one is returned unchanged, and a leading NUL gives an
   * empty string, which the callers treat as the end of the list.
   */
  private String cleanUpNulTerminatedString(String string) {
    if (string.contains("\0")) {
      int i = string.indexOf("\0");
      return string.substring(0, i);
    }
    return string;
  }

  private void activateUSBTerminal(String comPort) {
    char[] pCom = comPort.toCharArray();
    // A false result fires INTERNAL_ERROR, but init still goes on to start the service and add
    // bridges.
    if (utilities.activateUSBDevice(pCom)) {
      LOG.info("Terminal activated");
    } else {
      eventDispatcher.fireEvent(Events.INTERNAL_ERROR, "Unable to activate terminal");
    }
  }

  private void setupBridges() {
    // Returns after about two seconds even if the terminal never connects; the bridge calls below
    // still run.
    waitForTerminalConnection();


    // Each bridge is attempted independently; a failure logs, fires its own INTERNAL_ERROR and
    // moves on, so one startup can fire several events. Host bridges use mode 1, while the local
    // bridge at the end uses mode 0.
    int ssl = service.addDynamicBridge(443, 1);
    if (ssl != 0) {
      LOG.error("Unable to connect to create Dynamic Bridge between terminal and SSL host");
      handleError(ssl);
    }

    int obvozaTms = service.addDynamicBridge(9010, 1);
    if (obvozaTms != 0) {
      LOG.error("Unable to connect to create Dynamic Bridge between terminal and ObvoZa TMS");
      handleError(obvozaTms);
    }

    int host = service.addDynamicBridge(9034, 1);
    if (host != 0) {
      LOG.error("Unable to connect to create Dynamic Bridge between terminal and ObvoZa host");
      handleError(host);
    }

    int ingenicoTMS = service.addDynamicBridge(9046, 1);
    if (ingenicoTMS != 0) {
      LOG.error("Unable to connect to create Dynamic Bridge between terminal and Ingenico TMS");
      handleError(ingenicoTMS);
    }

    int wywallet = service.addDynamicBridge(9039, 1);
    if (wywallet != 0) {
      LOG.error("Unable to connect to create Dynamic Bridge between terminal and WyWallet server");
      handleError(wywallet);
    }

    int ctdServer = service.addDynamicBridge(9013, 1);
    if (ctdServer != 0) {
      LOG.error("Unable to connect to create Dynamic Bridge between terminal and CTD Server");
      handleError(ctdServer);
    }

    int pcl = service.addDynamicBridgeLocal(9599, 0);
    if (pcl != 0) {
      LOG.error("Unable to connect to create Dynamic Bridge to terminal");
      handleError(pcl);
    }
  }

  /**
   * Codes -1 to -5 match the documented return values of addDynamicBridgeLocal; any other non-zero
   * code falls to the default message, and every call fires exactly one INTERNAL_ERROR.
   */
  private void handleError(int errorCode) {
    switch(errorCode) {
      case -1:
        LOG.error("No more dynamic bridges available");
        break;
      case -2:
        LOG.error("Bridge already exists");
        break;
      case -3:
        LOG.error("Issue during thread creation");
        break;
      case -4:
        LOG.error("Bridge initialization failed");
        break;
      case -5:
        LOG.error("PCL service is not started");
        break;
      default:
        LOG.error("Unknown error creating Dynamic Bridge");
        break;
    }
    eventDispatcher.fireEvent(Events.INTERNAL_ERROR);
  }


  /** Checks for established Terminal connection */
  private void waitForTerminalConnection() {
    // The same two-byte buffer is reused on every poll; only byte 0 is read.
    byte[] result = new byte[2];
    // 20 attempts with 100 ms sleeps gives a wait of about two seconds plus the native call time.
    int retry = 20;
    boolean serviceStarted = false;
    while (retry > 0) {
      serviceStarted = isServiceStarted(result);
      if (serviceStarted) {
        LOG.debug("Terminal connection established");
        return;
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // An interrupt is printed and polling continues, still counting down the retry.
        e.printStackTrace();
      }
      retry--;
    }

    LOG.error("Unable to establish terminal connection");
  }

  private boolean isServiceStarted(byte[] result) {
    boolean serviceStarted = service.serverStatus(result);
    LOG.debug("serviceStarted: " + serviceStarted + " - result = " + result[0]);
    // Both the native boolean and a status byte of 1 are required.
    return serviceStarted && result[0] == 1;
  }

  private void getConnectedBluetoothTerminals() {
    List<PCLTerminal> bluetoothTerminals = new ArrayList<>();

    // Create a reference to the BLUETOOTH_COMPANION_INFO structure for receiving bluetooth device names and info.
    PCLUtilities.BLUETOOTH_COMPANION_INFO.ByReference compRef = new PCLUtilities.BLUETOOTH_COMPANION_INFO.ByReference();
    // Uses the same ten-slot block as the USB listing, keyed by address instead of port.
    PCLUtilities.BLUETOOTH_COMPANION_INFO[] companions = (PCLUtilities.BLUETOOTH_COMPANION_INFO[]) compRef.toArray(10);

    int res = utilities.getPairedDevices(compRef, bufferSize, terminalEntries);
    // A non-zero result returns before any entry is read.
    if (res != 0) {
      // TODO error handling
      return;
    }

    // Loop until there are no more paired bluetooth devices.
    for (PCLUtilities.BLUETOOTH_COMPANION_INFO companion : companions) {
      String address = cleanUpNulTerminatedString(String.valueOf(companion.Address));
      String name = cleanUpNulTerminatedString(String.valueOf(companion.szName));
      boolean activated = companion.fActivated;
      if (address.length() > 0 && name.length() > 0) {
        PCLTerminal terminal = new PCLTerminal(name, bluetooth, activated);
        terminal.setAddress(address);
        LOG.debug("Found terminal: " + terminal.toString());
        bluetoothTerminals.add(terminal);
      } else {
        break;
      }
    }
  }

  public void activateBTTerminal(String address) {
    char[] pAddr = address.toCharArray();

    // The result is only logged; unlike the USB path, no event is fired on failure.
    boolean result = utilities.activateBTCompanion(pAddr);

    LOG.debug("Bluetooth terminal at " + address + " registered: " + result);
    LOG.debug("Returned size: " + pAddr.length);
  }

}

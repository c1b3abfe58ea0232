/*
 * Reads an identifier from a beacon on a serial port. connect resets state, opens the named port
 * at 9600 baud, 8 data bits, 1 stop bit, no parity, registers this object for data-available
 * events and sends the hello command. Replies arrive on the serial event thread through
 * serialEvent and readResponse: a hello reply counts down the latch and sends the id query, and
 * the next non-empty reply is stored as the id and counts it down again. getBeaconId blocks the
 * caller on that latch, so connect must run first, and disconnect closes the streams and port.
 */
package com.obvoza.pospay.client.api;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TooManyListenersException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeaconInitializer implements SerialPortEventListener {

    private static final Logger LOG = LoggerFactory.getLogger(BeaconInitializer.class);

    private SerialPort serialPort;
    private OutputStream outputStream;
    private BufferedReader inputStream;

    private String commName;
    private String commandHello = "AT+HELLO"; //handshake command sent right after connecting
    private String commandBeacon = "AT+BEACONID=?"; //queries the beacon id once the handshake succeeded
    private String responseHello = "HELLO:OK"; //expected hello response

    /**
     * Two counts, one for the hello reply and one for the id reply; volatile so the latch that
     * reset puts in place is visible to the event thread.
     */
    private volatile CountDownLatch latch = new CountDownLatch(2);

    /**
     * Appended to every command as its terminator.
     */
    private char carriageReturn = (char) 13;
    private String beaconId = null;

    private boolean initialized = false;

    public BeaconInitializer(String commName) {
        this.commName = commName;
    }


    public void connect() throws IOException {
        // Clears any id and latch left by an earlier connection before the port is reopened.
        reset();
        try {
            CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(commName);
            serialPort = (SerialPort) portIdentifier.open(getClass().getName(), 2000);
            setSerialPortParameters();
            outputStream = serialPort.getOutputStream();
            inputStream = new BufferedReader(new InputStreamReader(serialPort.getInputStream(), StandardCharsets.UTF_8));

            // The listener is registered before the hello command goes out at the end of connect,
            // so its reply raises a data-available event here.
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
        } catch (PortInUseException e) {
            throw new IOException(commName + " is used by another device, please select correct COM port");
        } catch (NoSuchPortException e) {
            throw new IOException(commName + " is not a valid COM port, please select correct COM port");
        } catch (UnsupportedCommOperationException e) {
            throw new IOException("Mobile beacon seems to be configured incorrectly, please reinstall driver");
        } catch (IOException e) {
            throw e;
        } catch (TooManyListenersException e) {
            LOG.error("Failed to connect EventListener");
        }
        sendCommand(commandHello);
    }

    public String getBeaconId() {
        try {
            // await returns false when 30 seconds pass without both countdowns.
            if (!latch.await(30, TimeUnit.SECONDS)) {
                throw new RuntimeException("Timed out while communicatin with MobilePay beacon");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while communicating with MobilePay beacon", e);
        }


        // Only an id of exactly 15 characters is accepted, so a 14-character reply throws here.
        if(beaconId == null || beaconId.length() != 15){
            throw new RuntimeException("Unable to extract beacon id from MobilePay beacon");
        }


        return beaconId;
    }

    public void serialEvent(SerialPortEvent event) {
        switch (event.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                try {
                    readResponse();
                } catch (IOException e) {
                    LOG.error("Unable to read from MobilePay beacon", e);
                }
                break;
            // Any event type other than data available is logged and closes the port.
            default:
                LOG.error("Unknown response: " + event.getEventType());
                disconnect();
        }
    }

    private void setSerialPortParameters() throws UnsupportedCommOperationException {
        serialPort.setSerialPortParams(
                9600,
                SerialPort.DATABITS_8,
                SerialPort.STOPBITS_1,
                SerialPort.PARITY_NONE);
        serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
    }

    private void sendCommand(String command) {
        LOG.debug("Sending command: " + command);
        try {
            outputStream.write(new StringBuilder()
                    .append(command)
                    .append(carriageReturn)
                    .toString()
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.error("Unable to send command to Mobile beacon", e.getStackTrace());
        }
    }

    private void readResponse() throws IOException {
        String response = readAvailableData();
        LOG.debug("Response: " + response);

        // Checked before the hello test, so the hello reply itself is never stored as the id:
        // initialized is still false while it is processed. Each later non-empty reply overwrites
        // beaconId.
        if(initialized && response != null && !response.isEmpty()){
            beaconId = response;
            latch.countDown();
        }
        // response cannot be null here because readAvailableData always returns a string, possibly
        // empty.
        if(response.contains(responseHello)) {
            latch.countDown();
            initialized = true;
            sendCommand(commandBeacon);
        }
    }

    private String readAvailableData() throws IOException {
        StringBuilder data = new StringBuilder();
        // Drains only lines already buffered. Line terminators are dropped and the lines are
        // joined directly, so "AB" and "CD" become "ABCD".
        while (inputStream.ready()) {
            String line = inputStream.readLine();
            if (line == null) {
                break;
            }
            data.append(line);
        }
        return data.toString();
    }



    public void disconnect() {
        // Null when connect never opened a port.
        if (serialPort == null) {

            LOG.info("No serial port to close");
            return;
        }

        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            LOG.error("Unable to close inputStream/outputStream", e.getStackTrace());
        }
        // The port is closed even if closing the streams threw.
        serialPort.close();
        LOG.info("Sucessfully disconnected Mobile beacon");
    }


    private void reset() {
        initialized = false;
        beaconId = null;
        latch = new CountDownLatch(2);
    }
}

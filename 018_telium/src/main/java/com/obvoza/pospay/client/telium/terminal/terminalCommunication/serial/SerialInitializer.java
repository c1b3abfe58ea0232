/*
 * Opens a named serial port through the gnu.io API and exposes its streams. setComPort must be
 * called before initialize, which looks up the port, opens it, sets 115200 baud 8N1 and stores
 * both streams. Each failure is logged and rethrown as SerialCommunicationException with the
 * original exception as cause. closeConnections closes both streams and then the port.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialInitializer implements SerialCommunication {

    private OutputStream outputStream;
    private InputStream inputStream;

    private String comPort;

    private static final Logger LOG = LoggerFactory.getLogger(SerialInitializer.class);

    /**
     * Null until initialize opens the port; closeConnections closes it last.
     */
    SerialPort port = null;

    public void setComPort(String comPort) {
        this.comPort = comPort;
    }

    @Override
    public void initialize() throws SerialCommunicationException {
        setupComPortConnection();
    }

    private void setupComPortConnection() throws SerialCommunicationException {
        CommPortIdentifier portIdentifier;
        try {

        	System.out.println("##########serial port:"+comPort);
            portIdentifier =  CommPortIdentifier.getPortIdentifier(comPort);
        } catch (NoSuchPortException nspe) {
            LOG.error("No such port error: " + nspe.getMessage());
            throw new SerialCommunicationException(nspe.getMessage(), nspe);
        }

        try {
            // Waits up to 2000 ms for another owner to release the port before PortInUseException
            // is thrown; the cast assumes the identifier names a serial port.
            port = (SerialPort) portIdentifier.open("ML30ComControl", 2000);
        } catch (PortInUseException piue) {
            LOG.error("Port already in use: " + piue.getMessage());
            throw new SerialCommunicationException(piue.getMessage(), piue);
        }

        try {
            // 115200 baud, 8 data bits, 1 stop bit, no parity; settings the port cannot take abort
            // initialize.
            port.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        } catch (UnsupportedCommOperationException ucoe) {
            LOG.error("Parameter error: " + ucoe + " ...using default values.");
            throw new SerialCommunicationException(ucoe.getMessage(), ucoe);
        }

        try {
            // The streams are taken only after the parameters are set, and both getters return
            // null until this step succeeds.
            inputStream = port.getInputStream();
            outputStream = port.getOutputStream();
        } catch (IOException ioe) {
            LOG.error("Unable to open input/outputstream: " + ioe);
            throw new SerialCommunicationException(ioe.getMessage(), ioe);
        }
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public void closeConnections() throws SerialCommunicationException {
        try {
            // The streams are closed before the port that owns them.
            inputStream.close();
            outputStream.close();
            port.close();
        } catch (IOException ioe) {
            LOG.error("Unable to close input/outputstream: " + ioe);
            throw new SerialCommunicationException(ioe.getMessage(), ioe);
        }
    }

}

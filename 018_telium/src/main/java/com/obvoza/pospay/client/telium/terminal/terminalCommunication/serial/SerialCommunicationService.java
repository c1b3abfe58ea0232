/*
 * Adapts the serial link to the communication-handler interface. The constructor opens the port at
 * once through SerialInitializer and builds a SerialSender on its output stream. startHandler
 * starts a daemon InputListener thread on the input stream and hands that listener to the sender,
 * so sends must wait until then. stopHandler closes the streams and the port without waiting for
 * the listener thread.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.serial;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.CommunicationHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IOExceptionHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessageHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.InputListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.OutgoingMessageSender;

public class SerialCommunicationService implements CommunicationHandler, OutgoingMessageSender {

	private final SerialInitializer serialInitializer;

	private final SerialSender serialSender;

	private final IOExceptionHandler ioExceptionHandler;

	private Thread inputListenerThread;

	public SerialCommunicationService(SerialInitializer serialInitializer, IOExceptionHandler ioExceptionHandler) {
		this.serialInitializer = serialInitializer;
		this.ioExceptionHandler = ioExceptionHandler;
		// Construction fails with SerialCommunicationException when the port cannot be found,
		// opened or configured, and the sender is built only after the streams exist.
		this.serialInitializer.initialize();
		this.serialSender = new SerialSender(this.serialInitializer.getOutputStream());
	}

	@Override
	public final void sendMessage(byte[] request) {
		serialSender.sendMessage(request);
	}

	@Override
	public void startHandler(IncomingMessageHandler responseHandler) {
		InputListener inputListener = new InputListener(serialInitializer.getInputStream(), responseHandler,
				ioExceptionHandler);
		inputListenerThread = new Thread(inputListener, "Serial Input listener");
		inputListenerThread.setDaemon(true);
		inputListenerThread.start();
		// Lets the sender register itself as this listener's ack handler on each send, so replies
		// from the terminal reach its queue.
		serialSender.setInputListener(inputListener);

	}

	@Override
	public void stopHandler() {
		serialInitializer.closeConnections();
	}

	@Override
	public void sendAck() {
		serialSender.sendAck();
	}

	@Override
	public void sendResponse(byte[] response) {
		serialSender.sendResponse(response);
	}

	@Override
	public void reset(IncomingMessageHandler responseHandler) {
		// do nothing
	}

	@Override
	public void transactionDone() {
		// do nothing
	}

}

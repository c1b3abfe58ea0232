/*
 * Receives requests pushed by the terminal and passes each one's command bytes and message type to
 * IncomingRequestHandler, which chooses the invoker. The constructor registers this listener with
 * the terminal through setTerminal. Because the bean is created eagerly, that registration happens
 * at context startup rather than on first use.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.impl;

import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.RequestListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.IncomingRequestHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.TerminalRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy(value = false)
public class DefaultRequestListener implements RequestListener {

	private MyntTerminal terminal;
	private IncomingRequestHandler requestHandler;

	@Autowired
	public DefaultRequestListener(MyntTerminal terminal,
			IncomingRequestHandler requestHandler) {
		setTerminal(terminal);
		this.requestHandler = requestHandler;
	}

	@Override
	public void requestReceived(TerminalRequest request) {
		requestHandler.handle(request.getCommandData(), request.getMessageType());
	}

	public void setTerminal(MyntTerminal terminal){
		this.terminal = terminal;
		// Runs on every call, including the one from the constructor, so each call adds this
		// listener to the given terminal.
		terminal.addRequestListener(this);
	}
}

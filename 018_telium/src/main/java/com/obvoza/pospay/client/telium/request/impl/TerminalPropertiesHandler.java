package com.obvoza.pospay.client.telium.request.impl;

import com.obvoza.pospay.client.telium.request.GetPropertiesRequest;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TerminalPropertiesHandler {
	private static final Logger LOG = LoggerFactory.getLogger(TerminalPropertiesHandler.class);
	@Autowired
	protected MyntTerminal terminal;
	protected final Object waitForPropertiesResponseLock = new Object();
	private boolean propertiesRequestIsSent;

	/**
	 * Wakes every thread blocked in sendPropertiesRequest; it has effect only on a thread already
	 * waiting on the lock.
	 */
	public void notifyResponseLock() {
		synchronized(waitForPropertiesResponseLock) {
			waitForPropertiesResponseLock.notifyAll();
		}
	}
	
	/**
	 * Blocks the caller until notifyResponseLock is called. The request goes out with the lock
	 * held, so the answer's notify cannot come before the wait; the wait has no timeout.
	 */
	public void sendPropertiesRequest() {
		LOG.debug("Requesting terminal properties");
		synchronized(waitForPropertiesResponseLock) {
			terminal.sendRequest(new GetPropertiesRequest());
			try {
				waitForPropertiesResponseLock.wait();
			} catch (InterruptedException e) {
				LOG.error("Lock interrupted", e.getMessage());
			}
		}	
	}	
	
	public void setPropertiesRequestSentStatus(boolean propertiesRequestIsSent) {
		this.propertiesRequestIsSent = propertiesRequestIsSent;
	}
	
	public boolean isPropertiesSent() {
		return propertiesRequestIsSent;
	}
	
}

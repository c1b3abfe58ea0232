/*
 * Treats a response as a TMS connection result: status code 0 counts as success and anything else
 * as failure. The outcome is logged and passed to the registered callback.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.impl;

import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.terminal.ResponseListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.StartupTMSConnectionCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class StartupTMSConnectionResponseListener implements ResponseListener {

	private static final Logger LOG = LoggerFactory
			.getLogger(StartupTMSConnectionResponseListener.class);

	/**
	 * Volatile, so a callback set on one thread is seen by the thread that delivers responses.
	 * Until a callback is set, results are only logged.
	 */
	private volatile StartupTMSConnectionCallback callback;

	public void setCallback(StartupTMSConnectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void responseReceived(Response response) {
		boolean success = response.getStatusCode() == 0;

		if (success) {
			LOG.info("Received OK on TSM connection");
		} else {
			LOG.error("TMS connection failed");
		}

		if (callback == null) {
			LOG.warn("No callback registerd to notify");
		} else {
			callback.notify(success);
		}
	}

}

/*
 * Routes each response from the terminal to a ResponseInvoker chosen by its status code. The
 * constructor registers this listener with the terminal and fills a code-to-invoker table.
 * responseReceived looks the code up and runs the matching invoker, or throws when no entry
 * exists. Several codes share one invoker; for example 0, 1 and the wait-confirm code all go to
 * completeResponseInvoker.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.impl;

import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.ResponseListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy(false)
public class DefaultResponseListener implements ResponseListener {
	private static final Logger LOG = LoggerFactory
			.getLogger(DefaultResponseListener.class);
	/**
	 * Static, so every instance shares this table, and each constructor call overwrites the same
	 * keys instead of building a separate map.
	 */
	private static HashMap<Integer, ResponseInvoker> incomingResponseInvokers = new HashMap<>();
	private MyntTerminal terminal;

	@Autowired
	public DefaultResponseListener(MyntTerminal terminal,
			@Qualifier("waitForECRInvoker") ResponseInvoker waitForECRInvoker,
			@Qualifier("transactionCommandResponseInvoker") ResponseInvoker transactionCommandResponseInvoker,
			@Qualifier("carddataInvoker") ResponseInvoker carddataInvoker,
			@Qualifier("eventInvoker") ResponseInvoker eventInvoker,
			@Qualifier("pingResponseInvoker") ResponseInvoker pingResponseInvoker,
			@Qualifier("dataDumpResponseInvoker") ResponseInvoker dataDumpResponseInvoker,
			@Qualifier("completeResponseInvoker") ResponseInvoker completeResponseInvoker,
			@Qualifier("propertiesResponseInvoker") ResponseInvoker propertiesResponseInvoker,
			@Qualifier("dialogInputResponseInvoker") ResponseInvoker dialogInputResponseInvoker,
			@Qualifier("cancelResponseInvoker") ResponseInvoker cancelResponseIvoker) {
		setTerminal(terminal);

		incomingResponseInvokers.put(
				ManisonConstants.MANCMD_RESPONSE_CODE_WAITING_FOR_ECR.getValue(),
				waitForECRInvoker);
		// Raw codes sit alongside the named constants. If any constant's value equals one of these
		// literals, whichever put runs later replaces the earlier invoker.
		incomingResponseInvokers.put(0, completeResponseInvoker);
		incomingResponseInvokers.put(1, completeResponseInvoker);
		incomingResponseInvokers.put(-1, transactionCommandResponseInvoker);
		incomingResponseInvokers.put(-2, transactionCommandResponseInvoker);
		incomingResponseInvokers.put(-3, cancelResponseIvoker);
		incomingResponseInvokers.put(
				ManisonConstants.MANCMD_RESPONSE_WAIT_CONFIRM.getValue(),
				completeResponseInvoker);
		incomingResponseInvokers.put(
				ManisonConstants.MANCMD_RESPONSE_CARDDATA.getValue(), carddataInvoker);
		incomingResponseInvokers.put(
				ManisonConstants.MANCMD_TERMINAL_EVENTS.getValue(),
				eventInvoker);
		incomingResponseInvokers.put(
				ManisonConstants.MANCMD_RESPONSE_PING_OK.getValue(),
				pingResponseInvoker);
		incomingResponseInvokers.put(
				ManisonConstants.MANCMD_RESPONSE_PING_NOK.getValue(),
				pingResponseInvoker);
		incomingResponseInvokers.put(ManisonConstants.MANCMD_RESPONSE_DATA_DUMP.getValue(),
				dataDumpResponseInvoker);
		incomingResponseInvokers.put(ManisonConstants.MANCMD_PROPERTIES_REESPONSE.getValue(),
				propertiesResponseInvoker);
		incomingResponseInvokers.put(ManisonConstants.MANCMD_DIALOG_INPUT.getValue(),
				dialogInputResponseInvoker);

	}

	@Override
	public void responseReceived(Response response) {
		LOG.debug("Response received");

		// The cast turns the status code into an int, boxed as Integer, so it can match the
		// table's Integer keys; a key of another boxed type would never match.
		ResponseInvoker invoker = incomingResponseInvokers.get((int)response
				.getStatusCode());

		// An unmapped code is an error rather than being ignored, so a new terminal response code
		// needs its own put in the constructor.
		if (invoker == null) {
			throw new IllegalArgumentException("No repsonse invoker found for "
					+ response.getStatusCode());
		}

		invoker.execute(response);
	}

	/**
	 * Also called by the constructor; each call adds this listener to the given terminal.
	 */
	public void setTerminal(MyntTerminal terminal) {
		this.terminal = terminal;
		terminal.addResponseListener(this);
	}

}

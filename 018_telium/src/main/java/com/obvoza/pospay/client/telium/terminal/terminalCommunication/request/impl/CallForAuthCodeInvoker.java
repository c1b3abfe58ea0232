/*
 * Turns a call-for-authorisation request into a CallForAuthCode action on the state-processing
 * queue. The phone number is taken either from a TLV-encoded VoiceAuthRequest or directly from the
 * raw bytes.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.impl;

import com.obvoza.pospay.client.telium.request.VoiceAuthRequest;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.CallForAuthCode;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.RequestInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CallForAuthCodeInvoker implements RequestInvoker {

	private static final Logger LOG = LoggerFactory.getLogger(CallForAuthCodeInvoker.class);

	@Autowired
	@Qualifier("stateProcessingQueue")
	private StateProcessingQueue stateProcessingQueue;

	/**
	 * Chooses the parsing mode from configuration: true means the bytes are TLV, false means they
	 * are the number as plain text in the platform default charset.
	 */
	@Value("${strictTLVEncoding}")
	private boolean strictTLVEncoding;

	@Override
	public void execute(byte[] data) {
		String phoneNumber;
		if (strictTLVEncoding) {
			phoneNumber = new VoiceAuthRequest(data).getPhoneNumber();
		} else {
			phoneNumber = new String(data);
		}
		
		// A missing or empty number is only logged; the action is still queued with that null or
		// empty value.
		if (phoneNumber == null || phoneNumber.equals("")) {
			LOG.error("No phone number in call for authorization request");
		}

		stateProcessingQueue.putProcessQueueAction(new CallForAuthCode(phoneNumber));
	}

}

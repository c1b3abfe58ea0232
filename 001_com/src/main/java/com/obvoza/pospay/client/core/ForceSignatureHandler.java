/*
 * Verifies a forced signature by requesting FORCE_SIGNATURE input from the ECR through the input
 * request factory and comparing the returned string with the expected value given at construction.
 * The outcome goes to the optional result handler as a boolean. A null reply, a mismatch and a
 * GenericInputRequestException all count as not verified, so verify() never throws for a failed
 * input request.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.VerificationHandler;
import com.obvoza.pospay.client.dialog.generic.VerificationResultHandler;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForceSignatureHandler implements VerificationHandler {

	private static final Logger LOG = LoggerFactory
			.getLogger(ForceSignatureHandler.class);

	private GenericInputRequestFactory inputRequestFactory;
	private VerificationResultHandler forceSignatureResultHandler;
	private String forceSignature;

	public ForceSignatureHandler(
			final GenericInputRequestFactory inputRequestFactory,
			final VerificationResultHandler forceSignatureResultHandler,
			final String forceSignature) {
		this.inputRequestFactory = inputRequestFactory;
		this.forceSignatureResultHandler = forceSignatureResultHandler;
		this.forceSignature = forceSignature;
	}

	/**
	 * The match is an exact, case-sensitive string comparison. The expected value must not be null
	 * to match, since equals is called on the result.
	 */
	private boolean getForceSignatureInput() {
		XMLInputType forceSign  = XMLInputType.FORCE_SIGNATURE;
		String result = null;
		boolean signatureVerified = false;
		try {
			GenericInputRequest inputRequest = inputRequestFactory
					.newRequest(forceSign);
			result = (String) inputRequest.execute();
			if (result == null) {
				LOG.debug("Response from ECR not recieved");
			} else {
				if (result.equals(forceSignature)) {
					signatureVerified = true;
				}
			}
		} catch (GenericInputRequestException e1) {
			LOG.warn("Unable to retrieve info from ECR", e1);
		}
		return signatureVerified;
	}

	@Override
	public void verify() {
		boolean verifiedOk = getForceSignatureInput();

		// With no result handler the outcome is computed and dropped.
		if (forceSignatureResultHandler != null)
			forceSignatureResultHandler.handleVerificationResult(verifiedOk);
	}

}

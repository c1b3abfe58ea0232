/*
 * Spring component that forwards asynchronous payment calls to ServerAccess: starting a payment,
 * polling its status and cancelling it. Each method handles failure in its own way. execute wraps
 * a CommunicationException in a TransactionRejectedException, getStatus lets its exceptions
 * through unchanged, and cancel catches any exception, logs it and returns null.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimpleAsyncInvoker implements AsyncInvoker {
	private static final Logger LOG = LoggerFactory.getLogger(SimpleAsyncInvoker.class);
	
	@Autowired
	private ServerAccess serverAccess;
	
	public SimpleAsyncInvoker() {
		// Default constructor for instantiation by spring
	}
	
	/**
	 * Replaces the field-injected ServerAccess with the given instance.
	 */
	public void setServerAccess(ServerAccess serverAccess) {
		this.serverAccess = serverAccess;
	}
	
	@Override
	public Response execute(ServerRequest request, int merchantId) throws TransactionException {
		try {
			return serverAccess.startAsyncPayment(request, merchantId);
		} catch (CommunicationException e) {
			throw new TransactionRejectedException(
					"Failed to execute request", e);
		}
	}

	@Override
	public Response getStatus(ServerRequest request, int merchantId, String asyncPaymentId)
			throws CommunicationException, TransactionException {
		return serverAccess.getAsyncPaymentStatus(request, merchantId, asyncPaymentId);
	}

	/**
	 * The parameter order differs from the server call, which takes the merchant id before the
	 * async payment id. A null result can mean the call threw, or that the server itself returned
	 * null.
	 */
	@Override
	public Response cancel(ServerRequest request, String asyncPaymentId, int merchantId) {
		Response serverResponse;
		try {
			LOG.debug("Sending async cancel request");
			serverResponse = serverAccess.cancelAsyncPayment(request, merchantId, asyncPaymentId);
		} catch (Exception e) {
			LOG.warn("Failed to cancel request. Reason: " + e.toString(), e);
			return null;
		}

		return serverResponse;

	}

}

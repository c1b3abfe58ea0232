/*
 * Runs an asynchronous purchase against a remote payment server. start checks the request, deletes
 * any leftover transaction in the "async" scope, saves a new one and sends the start call, then
 * polls every two seconds until the payment reaches a final status. The saved transaction is
 * shared state: the start reply stores the payment id in it, polling and cancel read that id, and
 * completion writes the outcome and receipt text into it. cancel can be called while start is
 * polling, and all invoker calls share invokerLock. Outcomes are reported as events through the
 * dispatcher.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.NoResponseFromAcquirerException;
import com.obvoza.pospay.client.core.exceptions.NotConnectedToAcquirerException;
import com.obvoza.pospay.client.core.exceptions.RejectedByAcquirerException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AdditionalTransactionData;
import com.obvoza.pospay.client.data.model.AsyncResponse;
import com.obvoza.pospay.client.data.model.AsyncStatusResponse;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ErrorResponse;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.util.APIConfigHelper;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * As a Spring component with default scope this is one shared instance, so the flags below
 * describe a single purchase at a time, and start resets them on each run.
 */
@Component
public class AsyncPurchaseService implements PospayService, Cancellable {

	private final static Logger LOG = LoggerFactory.getLogger(AsyncPurchaseService.class);

	@Autowired
	protected DataStore dataStore;
	@Autowired
	private ServerAccess serverAccess;
	@Autowired
	private APIConfigHelper apiConfigHelper;
	@Autowired
	protected CancelController cancelController;
	@Autowired
	protected EventDispatcher eventDispatcher;
	@Autowired
	protected SimpleAsyncInvoker simpleAsyncInvoker;

	/**
	 * Set by start and cleared in its finally block or by a successful or forced cancel; the
	 * polling loop runs only while this is true.
	 */
	private boolean running = false;
	/**
	 * Set only by cancel; start checks it before looking at the response, so a cancelled run
	 * reports CANCELLED even when polling returned a response.
	 */
	private boolean cancelled = false;
	/**
	 * Serialises the invoker calls made by execute, polling and cancel, so a cancel request never
	 * overlaps a start or status call.
	 */
	private final Object invokerLock = new Object();
	
	/**
	 * Host status values that a PENDING poll may carry; handleHostStatus compares them ignoring
	 * case and maps them to events 200, 201 and 202.
	 */
	private String AWAIT_CHECK_IN = "MobilePay.AwaitCheckIn";
	private String ISSUED = "MobilePay.Issued";
	private String PAYMENT_ACCEPTED = "MobilePay.PaymentAccepted";

	/**
	 * Last host-status event fired, so the same status repeated over many PENDING polls fires its
	 * event once; start resets it to 0 in its finally block for the next purchase.
	 */
	private int currentEvent = 0;

	/**
	 * Cleared when the server answers the start call with error 201; while false, cancel fires
	 * event 204 and does nothing else.
	 */
	private AtomicBoolean asyncPaymentEnabled = new AtomicBoolean(false);

	/**
	 * Only consulted by cancel: when set and the cancel call does not return an AsyncResponse, the
	 * transaction is dropped locally anyway.
	 */
	private boolean timedOut = false;

	public void setAsyncPurchaseEnabled(boolean asyncPaymentEnabled) {
		this.asyncPaymentEnabled.set(asyncPaymentEnabled);
	}

	public boolean isAsyncPaymentEnabled() {
		return asyncPaymentEnabled.get();
	}

	@Override
	public Object start(PosPayRequest posPayRequest) throws TransactionException {
		if (!(posPayRequest instanceof FinancialRequest)) {
			throw new TransactionRejectedException("Request must be of type " + FinancialRequest.class.getName());
		}
		running = true;
		cancelled = false;
		timedOut = false;

		cancelController.register(this);

		FinancialRequest clientRequest = (FinancialRequest) posPayRequest;
		boolean completed = false;
		try {
			// Clearing the old "async" transaction first keeps the one saved by processRequest as
			// the only transaction in that scope, which every later lookup depends on.
			cleanupPrevious();
			serverAccess.prepare();

			ServerRequest request = createRequest("Purchase", clientRequest);
			Response response = processRequest(clientRequest, request);
			// Order matters: cancellation is checked before the response type, because a cancel
			// stops polling and leaves the last response in place.
			if (cancelled) {
				LOG.info("Service was cancelled.");
				eventDispatcher.fireEvent(Events.CANCELLED);
				completed = false;
			} else if (response == null) {
				LOG.warn("Response is null");
				eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
				completed = false;
			} else if (response instanceof ErrorResponse) {
				LOG.info("Received ErrorResponse with status code " + ((ErrorResponse) response).getStatusCode());
				eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
				completed = false;
			} else if (response instanceof AsyncStatusResponse) {
				LOG.info("Received AsyncStatusResponse : " + ((AsyncStatusResponse) response).toString());
				completed = true;
			} else if (response instanceof AsyncResponse) {
				LOG.info("Received AsyncResponse : " + ((AsyncResponse) response).toString());
				completed = true;
			} else {
				LOG.info("Received unexpected response: " + response.getClass().getName());
				eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
				completed = false;
			}
			if (completed) {
				LOG.info("Transaction completed. Completing request.");
				completeRequest(response, clientRequest.getMerchantId());
			} else {
				LOG.info("Result is failure or request was cancelled. Aborting transaction.");
				// After a start error the transaction has already been deleted, so this lookup
				// finds nothing and completeTransaction returns without saving.
				completeTransaction(false, null);
			}

		} catch (DataAccessException e) {
			LOG.info("Received DataAccessException in start. Exception: " + e.toString(), e);
			return Boolean.FALSE;
		} catch (TransactionException e) {
			LOG.info("Received TransactionException in start. Exception: " + e.toString(), e);
			return Boolean.FALSE;
		} finally {
			// Runs on every exit path, so a failed run cannot leave running true for a later
			// cancel.
			running = false;
			currentEvent = 0;
		}

		return completed;
	}

	/**
	 * Builds the server request from the client request: one amount whose second constructor
	 * argument is 0, a process start time in epoch milliseconds taken from the request time or
	 * else the current time, and a currency resolved from its description by the config helper.
	 */
	public ServerRequest createRequest(String serviceName, FinancialRequest request) {
		ServerRequest isi = new ServerRequest();
		isi.setServiceName(serviceName);
		isi.setExtra(request.getExtra());
		isi.setPosReference(request.getPosRef());
		isi.setCashierRef(request.getOperId());
		HashSet<Amount> amounts = new HashSet<>(1);
		amounts.add(new Amount(request.getAmount().getValue(), 0));
		isi.setAmounts(amounts);
		if (request.getTransactionTime() != null) {
			isi.setProcessStart(request.getTransactionTime().getTime());
		} else {
			isi.setProcessStart(System.currentTimeMillis());
		}
		isi.setShiftNum(request.getShiftNum());
		isi.setCurrency(apiConfigHelper.getCurrencyTypeByDescr(request.getCurrency()));

		return isi;
	}

	/**
	 * Starts the async payment with MobilePay and polls for its status.
	 * <p>
	 * This code is responsible for communicating with the payment server,
	 * receiving the response from the server and acting accordingly (f.x.
	 * update the database with information from the response).
	 * 
	 * @param invocation
	 *            is the {@code ServerRequest} containing the request data.
	 * @param invoker
	 *            is the object performing the interaction with MobilePay.
	 * @param merchantId
	 *            the merchant id of the request
	 * @return the last response received from MobilePay, the
	 *         {@code ErrorResponse} if the payment could not be started, or
	 *         {@code null}.
	 * @throws TransactionException
	 * @throws DataAccessException
	 */
	protected Response execute(ServerRequest invocation, AsyncInvoker invoker, int merchantId)
			throws TransactionException, DataAccessException {
		LOG.debug("execute");

		Response response = null;

		try {
			LOG.debug("Invoking: " + invocation.toString());

			// Held only for the call itself; the later response handling runs without the lock.
			synchronized (invokerLock) {
				response = invoker.execute(invocation, merchantId);
			}

			// An ErrorResponse is returned as is, after its handler has fired event 204 and
			// deleted the transaction; any other non-AsyncResponse, including null, gives null.
			if (response instanceof ErrorResponse) {
				LOG.warn("Received ErrorResponse: " + response.toString());
				handleAsyncStartPaymentResponseError(response);
				return response;
			} else if (!(response instanceof AsyncResponse)) {
				LOG.error("Received unexpected response type " + response);
				return null;
			}
			LOG.debug("Before response update");

			AsyncResponse asyncResponse = (AsyncResponse) response;
			// Stores the payment id and issuer before the status and response codes are checked,
			// so they are saved even when the start was refused.
			updateTrx(asyncResponse);
			// A non-zero status code, response code "10" or any code other than "00" all return
			// null, which start reports as a technical error.
			if (asyncResponse.getStatusCode() != 0) {
				return null;
			}
			if( asyncResponse.getResponseCode().equalsIgnoreCase("10")) {
				LOG.warn("Unable to start async transaction: " + asyncResponse.getResponseCode() + " - "+
						asyncResponse.getResponseText());
				
				
				return null;
			} else if (!asyncResponse.getResponseCode().equalsIgnoreCase("00")) {
				LOG.error("Response code indicates error "+asyncResponse.getResponseCode() +":"+
						asyncResponse.getResponseText());
				return null;	
			}
			LOG.info("Async transaction started. Will start polling for status/response");
			
			// Replaces the start reply with the last status seen by polling, or null if polling
			// cancelled the payment after error 600.
			response = polling(response, invoker, invocation, merchantId);

			LOG.debug("done invoke");

		} catch (ResponseAuthenticationException e) {
			LOG.warn("Response was not authenticated -- transaction will be rolled back", e);
			// The only exception rethrown; start catches it as a TransactionException and returns
			// false.
			throw new TransactionRejectedException(1512, e);
		} catch (NoResponseFromAcquirerException e) {
			LOG.warn("No response from acquirer -- transaction will be rolled back", e);
		} catch (NotConnectedToAcquirerException e) {
			LOG.warn("No contact with acquirer -- transaction will be rolled back", e);
		} catch (RejectedByAcquirerException e) {
			LOG.debug("RejectedByAquirer caught");
		} catch (TransactionException te) {
			LOG.warn("Received a TransactionException: " + te.toString(), te);
			response = null;
		} catch (Exception te) {
			LOG.warn("Received unspecified Exception: " + te.toString(), te);
			response = null;
		}

		LOG.debug("Response: " + response);

		return response;
	}

	/**
	 * Cancelling is switched off on the controller before the outcome event fires and the
	 * transaction is saved.
	 */
	protected void completeRequest(Response response, int merchantId) throws TransactionException, DataAccessException {
		cancelController.setAllowed(false);
		int eventId = 0;
		boolean approved = false;

		// A null response also takes this branch and gives event 1561.
		if (!(response instanceof AsyncStatusResponse)) { // this is assumed to
															// be an
															// ErrorResponse.
			eventId = 1561;
			approved = false;
		} else {
			AsyncStatusResponse asyncRes = (AsyncStatusResponse) response;
			// Status matching here is exact and case-sensitive; any other value, including null,
			// falls to the last branch with event 1561.
			if ("APPROVED".equals(asyncRes.getStatus())) {
				LOG.info("Received approved response.");
				eventId = 1700;
				approved = true;
			} else if ("DECLINED".equals(asyncRes.getStatus())) {
				LOG.info("Received declined response.");
				eventId = 1511;
				approved = false;
			} else if ("CANCELED".equals(asyncRes.getStatus())) {
				LOG.info("Received cancelled response.");
				eventId = 1510;
				approved = false;
			} else if ("FAILED".equals(asyncRes.getStatus())) {
				LOG.info("Received failed response.");
				eventId = 1561;
				approved = false;
			} else {
				LOG.info("Received unexpected response status: " + asyncRes.getStatus()
						+ ". Completing request with status false.");
				eventId = 1561;
				approved = false;
			}
		}
		eventDispatcher.fireEvent(eventId);

		completeTransaction(approved, response);

	}

	@Override
	public synchronized void cancel() {
		LOG.debug("Cancelling async purchase");

		if (!isAsyncPaymentEnabled()) {
			LOG.warn("Async Payment is disabled. Probably due to configuration failure. Please call support");
			eventDispatcher.fireEvent(204);
			return;
		}
		LOG.debug("We were cancelled");
		if (!running) {
			LOG.debug("We are not running. Nothing to do..");
		} else {
			try {
				// The payment id needed by the server is read from the saved "async" transaction,
				// where updateTrx stored it.
				Transaction transaction = dataStore.getTransactionInScope("async");
				if (transaction == null) {
					LOG.warn("No current transaction to cancel. Nothing to do..");

					return;
				} 
				
				LOG.debug("Trying to cancel current transaction..");
				// The running transaction is persisted in the DB, we can make a
				// service-specific cancel now
				ServerRequest request = transaction.getRequest();
				Response res = null;
				// getMerchant is called twice, once as a guard and once for the id, each doing its
				// own lookup.
				if (getMerchant() == null) {
					LOG.warn("Unable to cancel transaction");
					return;
				}
				synchronized (invokerLock) {
					res = simpleAsyncInvoker.cancel(request, transaction.getAdditionalTransactionData().getAsyncPaymentId(),
							getMerchant().getMerchantId());
				}
				
				// With no AsyncResponse the cancel is forced only after setTimedOut was called;
				// otherwise it is just logged and the purchase keeps running.
				if (!(res instanceof AsyncResponse)) {
					if( timedOut) {
						cancelled = true;
						// Clearing running ends the polling loop on its next check, and cancelled
						// makes start fire CANCELLED.
						running = false;
						
						LOG.info("Transaction has timed out, cancel was forced...");

						dataStore.delete(transaction);
						LOG.debug("Transaction deleted successfully.");
						return;
					}
					
					LOG.warn("Received unexpected Response type from cancel.");
					return;
				}

				// A non-zero status code, response code "11" or any code other than "00" rejects
				// the cancel with event 203 and leaves polling running.
				int statusCode = ((AsyncResponse) res).getStatusCode(); 
				LOG.info("Cancel returned status code: " + statusCode);

				if (statusCode != 0) {
					LOG.warn("Cancel failed with status code " + statusCode);
					eventDispatcher.fireEvent(203);
					return;
				}
				String responseCode = ((AsyncResponse) res).getResponseCode();
				String responseText = ((AsyncResponse) res).getResponseText();

				if (responseCode.equalsIgnoreCase("11")) {
					LOG.warn("Received response code " + responseCode + " - "+ responseText );
					eventDispatcher.fireEvent(203);
					return;
				} else if (responseCode.equalsIgnoreCase("00")) {
					cancelled = true;
					running = false;
					LOG.debug("Cancelling async payment approved.");

					// The transaction is deleted here, so start's later completeTransaction call
					// finds nothing to save.
					dataStore.delete(transaction);
					LOG.debug("Transaction deleted successfully.");

					return;
				} else {
					LOG.warn("Received response code " + responseCode + " from cancel. Cancel rejected.");
					eventDispatcher.fireEvent(203);
					return;
				}
			} catch (DataAccessException de) {
				LOG.warn("Failed to delete transaction when cancelling. Cancel not performed.");
				return;
			}
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void stop() {
		LOG.debug("We are stopped, cancelling");
		cancel();
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setTimedOut() {
		timedOut = true;
	}
	
	private Response polling(Response response, AsyncInvoker invoker, ServerRequest invocation, int merchantId) 
			throws TransactionException { 

		// Read once before the loop; each status call reuses the payment id it holds.
		Transaction transaction = getAsyncPurchase();
		while (running) {
			try {
				// Two-second poll interval, e.g. 30 PENDING answers take about a minute plus call
				// time; an interrupt is only logged and polling goes on.
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
				LOG.debug("We were interrupted..");
			}
			synchronized (invokerLock) {
				// Rechecked under the lock because a cancel may have cleared running during the
				// sleep; the last response is then returned.
				if (running) {
					try {
	
						response = invoker.getStatus(invocation, 
								merchantId,
								transaction.getAdditionalTransactionData().getAsyncPaymentId());
					} catch( CommunicationException e) {
						LOG.warn("Communication lost.. Retry", e);
						// A communication failure skips this round and retries after the next
						// sleep.
						continue;
					}
				} else {
					return response;
				}
			}

			LOG.debug("Response: " + response.toString());
			// Any other non-zero status code keeps polling; only 600 cancels the payment and
			// returns null.
			if (((ServerResponse) response).getStatusCode() != 0) {
				LOG.error("Received error from MobilePay: " + response);
				if( ((ServerResponse)response).getStatusCode() == 600) {
					cancel();
					return null;
				}
				
			} else if (!(response instanceof AsyncStatusResponse)) {
				LOG.warn("Received unexpected status response: " + response.getClass().getName());
				
				// A non-status response with status code 0 ends polling and is returned to start.
				break;
			} else {
				AsyncStatusResponse asyncResponse = (AsyncStatusResponse) response;
	
				int statusCode = asyncResponse.getStatusCode();
				
				LOG.debug("Received statuscode: "+statusCode);
				if( asyncResponse.getStatus().equalsIgnoreCase("APPROVED")) {
					LOG.debug("Async payment transactions is approved");
					return response;
				} else if( asyncResponse.getStatus().equalsIgnoreCase("PENDING")) {
					LOG.debug("Async payment transactions is pending");
					// Host status changes are reported as events
					if (asyncResponse.getHostStatus() != null) {
						handleHostStatus(asyncResponse.getHostStatus());
					}
					
					// PENDING and any status not listed here keep polling; APPROVED returns at
					// once and the other three end the loop, so start's completeRequest maps them
					// to events.
					continue;
				} else if( asyncResponse.getStatus().equalsIgnoreCase("DECLINED")) {
					LOG.debug("Async payment transactions is declined");
					break;
				} else if( asyncResponse.getStatus().equalsIgnoreCase("CANCELED")) {
					LOG.debug("Async payment transactions is cancelled");
					break;
				} else if( asyncResponse.getStatus().equalsIgnoreCase("FAILED")) {
					LOG.debug("Async payment transactions failed");
					break;
				}
			}

		}
		
		return response;
	}
	
	
	/**
	 * Cleans up temporary resources from previous runs from the data store.
	 * <p>
	 * This will remove cached information if the service is started after being
	 * cancelled, or removes unneeded data if the service was successful.
	 * 
	 * @throws DataAccessException
	 */
	private void cleanupPrevious() throws DataAccessException {
		Transaction prevTrans = dataStore.getTransactionInScope("async");
		if (prevTrans != null) {
			dataStore.delete(prevTrans);
		}
	}

	/**
	 * Processes the client request (register it in the data store and send it
	 * to the server).
	 * 
	 * @param clientRequest
	 *            is the FinancialRequest that was sent to this service.
	 * @param request
	 *            is the wrapped ServerRequest belonging to the client.
	 * @return the response from the server
	 * @throws TransactionException
	 *             on processing errors
	 * @throws DataAccessException
	 *             on persistence errors
	 */
	private Response processRequest(FinancialRequest clientRequest, ServerRequest request)
			throws TransactionException, DataAccessException {
		// Saved under the "async" scope that every other method uses to find this transaction; a
		// save failure becomes a rejection, and start returns false.
		Transaction transaction = new Transaction("async");
		transaction.setRequest(request);
		LOG.debug("Saving transaction: " + transaction.toString());
		try {
			dataStore.save(transaction);
		} catch (DataAccessException e) {
			throw new TransactionRejectedException("Failed to save request", e);
		}
		// WAIT_RESPONSE fires only after the transaction is saved and before the server is
		// contacted.
		eventDispatcher.fireEvent(Events.WAIT_RESPONSE);

		return execute(request, simpleAsyncInvoker, clientRequest.getMerchantId());
	}

	private void updateTrx(AsyncResponse asyncResponse) {
		try {
			Transaction transaction = dataStore.getTransactionInScope("async");
			
			// Replaces any additional data with a fresh object holding just the payment id.
			transaction.setAdditionalTransactionData(new AdditionalTransactionData());
			transaction.getAdditionalTransactionData().setAsyncPaymentId(asyncResponse.getasyncPaymentId());
			transaction.getRequest().setTrackData(new Track());
			int issuerId = asyncResponse.getIssuerId();
			List<CardIssuer> cardIssuers = dataStore.getCardIssuersByAcquirerIssuerId(issuerId);	
			// When several issuers match the server's issuer id, the first one supplies both the
			// card issuer and the acquirer id; with none, the track data stays empty.
			if (!cardIssuers.isEmpty()) {
				transaction.getRequest().getTrackData().setCardIssuer(cardIssuers.get(0));
				transaction.getRequest().setAcqId(cardIssuers.get(0).getAcquirer().getAcquirerId());
			}
			dataStore.save(transaction);
		} catch (DataAccessException e) {
			LOG.warn("Unable to save issuerId", e);
		}

	}
	
	/**
	 * Returns null when the lookup fails; polling then uses that value for its status calls.
	 */
	public Transaction getAsyncPurchase() {
		try {
			return dataStore.getTransactionInScope("async");
		} catch( DataAccessException e) {
			LOG.warn("Unable to save asyncPaymentId");
			return null;
		}

	}

	private void completeTransaction(boolean approved, Response response) {
		try {

			Transaction transaction = dataStore.getTransactionInScope("async");
			if (transaction == null) {
				return;
			}
			// A fresh AdditionalTransactionData replaces the one updateTrx filled, so the stored
			// payment id is not carried into the completed record.
			AdditionalTransactionData additionalData = new AdditionalTransactionData();
			// Receipt text from the status response, or a default one built from merchant data
			additionalData.setAsyncReceiptText(getAsyncReceiptText((response instanceof AsyncStatusResponse) ? (AsyncStatusResponse) response : null, transaction));
			transaction.setAdditionalTransactionData(additionalData);
			transaction.getAdditionalTransactionData().setVerificationMethod("M");

			// A null response is stored as null; otherwise it must be a ServerResponse for the
			// cast to succeed.
			transaction.setResponse((ServerResponse) response);

			transaction.setApproved(approved);
			transaction.setCompleted(true);
			LOG.debug("Saving transaction: " + transaction.toString()+ " - " + transaction.getAdditionalTransactionData().toString());
			dataStore.save(transaction);

		} catch (DataAccessException e) {
			LOG.error("Failed to save complete transaction", e);
		}

	}

	private String getAsyncReceiptText(AsyncStatusResponse response, Transaction transaction) {
		String receiptText = (response != null) ? response.getReceiptText() : null;
		 
		// The server's receipt text wins; without a status response or its text, a default is
		// built from merchant data.
		return (receiptText != null) ? receiptText : getDefaultReceiptText(transaction);
	}

	private String getDefaultReceiptText(Transaction transaction) {
		Merchant merchant = null;
		try {
			merchant = dataStore.getMerchant();
		} catch( DataAccessException e) {
			LOG.warn("Unable to get merchant from database.. ", e);
			return null;
		}
		// Merchant id, terminal id and POS reference joined by dashes, e.g. merchant 12, terminal
		// 7 and reference "A1" give "12-7-A1"; a failed merchant lookup gives null instead.
		String receiptText = merchant.getMerchantId()+"-"+
				merchant.getTerminalId()+"-"+
				transaction.getRequest().getPosReference();
		return receiptText;		
	}
	

	private void handleHostStatus(String hostStatus) {
		LOG.debug("HostStatus: "+hostStatus);
		// Host statuses other than these three fire no event.
		if (hostStatus.equalsIgnoreCase(AWAIT_CHECK_IN)) {
			dispatchEvent(200);
		} else if( hostStatus.equalsIgnoreCase(ISSUED)) {
			dispatchEvent(201);
		} else if( hostStatus.equalsIgnoreCase(PAYMENT_ACCEPTED)) {
			dispatchEvent(202);
		}
	}

	private void dispatchEvent( int eventId) {
		// Fires only on a change, e.g. AWAIT_CHECK_IN on three polls in a row gives one event 200,
		// and a later ISSUED gives one event 201.
		if (eventId != currentEvent) {
			eventDispatcher.fireEvent(eventId);
			currentEvent = eventId;
		}
	}

	/**
	 *	handleAsyncStartPaymentResponseError
	 *	
	 *	Handle the error that MobilePay returns when trying to start the payment transaction
	 *	
	 *	 201: Async purchase is disabled (sets the asyncPaymentEnabled flag to false).
	 *	 In every case the current transaction is deleted from the database.
	 *	
	 * @param response
	 */

	private void handleAsyncStartPaymentResponseError(Response response) {
		int statusCode = ((ErrorResponse) response).getStatusCode();
		String statusText = ((ErrorResponse) response).getStatusText();
		LOG.error("Received error when sending AsyncPaymentRequest to MobilePay: "+statusCode+"-"+statusText);
		
		// After this, cancel fires event 204 and returns at once until
		// setAsyncPurchaseEnabled(true) is called.
		if( statusCode == 201)
		{
			// Disable async purchase
			setAsyncPurchaseEnabled(false);
		} 

		eventDispatcher.fireEvent(204);
		deleteCurrentAsyncTransaction();
		
		return;
	}
	
	private void deleteCurrentAsyncTransaction() {
		Transaction currentTransaction = null;
		try {
			currentTransaction = dataStore.getTransactionInScope("async");
		} catch( DataAccessException e) {
			// A failed lookup leaves the transaction null, so no delete is attempted.
			LOG.warn("No async transaction in database. No trasnaction to delete");
		}
		if (currentTransaction != null ) {
			LOG.info("Deleting current async transaction from database");
			try {
				dataStore.delete(currentTransaction);
			} catch( DataAccessException e) {
				// A failed delete is only logged; start's next run removes the leftover in
				// cleanupPrevious.
				LOG.warn("Unable to delete async transaction from database");
			}
		}
	}

	/**
	 * Returns null when the merchant cannot be read, which makes cancel give up without contacting
	 * the server.
	 */
	private Merchant getMerchant() {
		try {
			return dataStore.getMerchant();
		} catch (DataAccessException e) {
			LOG.error("Unable to get merchant from database");
			return null;
		}
	}

}

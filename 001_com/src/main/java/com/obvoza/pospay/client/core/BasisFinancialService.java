package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.exceptions.CardIssuerNotFoundException;
import com.obvoza.pospay.client.data.exceptions.ServiceNotEnabledForCardException;
import com.obvoza.pospay.client.data.exceptions.ValidatorException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.AmountLimitException;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.services.CardExpiredException;
import com.obvoza.pospay.client.services.CardNotAllowedException;
import com.obvoza.pospay.client.services.ManualCardValidatorImpl;
import com.obvoza.pospay.client.services.TrackFormatException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Base pospay service for financial transactions.
 * 
 */

public class BasisFinancialService implements PospayService {

	private static final Logger LOG = LoggerFactory.getLogger(BasisFinancialService.class);

	/**
	 * Service Name sent in binary ticket to specify what service is performed
	 */
	protected String serviceName;
	/**
	 * Processing name sent in binary ticket
	 */
	protected String processingCode;

	/**
	 * The authentication server to use when communicating
	 */
	protected Invoker invoker;

	@Autowired
	protected CancelController cancelController;

	@Autowired
	protected ReversalUtils reversalUtils;

	@Value("${enableReversal}")
	protected boolean enableReversal;

	@Autowired
	private FinancialUtils financialUtils;

	@Autowired
	protected EventDispatcher eventDispatcher;

	@Autowired
	private ManualCardValidatorImpl manualCardValidator;

	@Autowired
	protected DataStore dataStore;

	@Autowired
	private VoiceAuthorizationHandler voiceAuthorizationHandler;

	@Value("${enableOfflineForInoperativeIssuers}")
	private int[] offlineEnabledIssuers;

	@Autowired
	private ServerAccess serverAccess;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setProcessingCode(String processingCode) {
		this.processingCode = processingCode;
	}

	/**
	 * Set the invoker, the remote interface used to communicate with the server when calling {@code start()}
	 * 
	 * @param invoker
	 *            the {@code Invoker} to use when communicating with the authentication server
	 */
	public void setInvoker(Invoker invoker) {
		this.invoker = invoker;
	}

	@Override
	public void reset() {
	}

	/**
	 * Default behavior for most of the pospay services.
	 * <br>
	 * <ol>
	 * <li>Delete any old saved transaction</li>
	 * <li>Prepare the server access</li>
	 * <li>Validate card</li>
	 * <li>Process financial request (execute)</li>
	 * <li>Complete financial request</li>
	 * </ol>
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	public Object start(PosPayRequest posPayRequest) throws TransactionException {
		// Any other request type is rejected before any stored state is touched.
		if (!(posPayRequest instanceof FinancialRequest)) {
			throw new TransactionRejectedException("Request must be of type " + FinancialRequest.class.getName());
		}
		FinancialRequest clientRequest = (FinancialRequest) posPayRequest;
		try {
			// Is there an old Transaction saved? Delete it
			dataStore.deleteTransaction();

			// Ask the server access to be prepared
			serverAccess.prepare();

			Track track = validateCard(clientRequest);

			ServerRequest request = processRequest(clientRequest, track);

			Response response = processFinancialRequest(clientRequest, request, track);

			// Completion runs only after the response has been saved in processFinancialRequest.
			completeRequest(response, track.getCardIssuer().getVerifyType(), clientRequest.getMerchantId());
			return null;
		} catch (DataAccessException e) {
			throw new TransactionRejectedException("Failed to remove previous transaction", e);
		} catch (TransactionException e) {
			// A cancelled request leaves the stored transaction uncompleted; other failures mark
			// it completed and not approved.
			if (!(e instanceof CancelledRequestException)) {
				// A failure to save is logged and swallowed, so the original exception is still the
				// one thrown.
				try {
					completeTransaction(false);
				} catch (DataAccessException de) {
					LOG.error("Failed to save complete transaction", de);
				}
			}
			throw e;
		}
	}

	/**
	 * Only manual card data is validated; without it the track stays null and the request is
	 * rejected with 3006.
	 */
	private Track validateCard(FinancialRequest req) throws TransactionRejectedException {
		Track track = null;
		try {
			// A request without a transaction time is treated as online.
			boolean isOnline = req.getTransactionTime() == null;
			if (req.getManualCardData() != null) {
				track = manualCardValidator.validate(serviceName, isOnline, req.getManualCardData());
			}

		} catch (ValidatorException e) {
			if (e instanceof ServiceNotEnabledForCardException) {
				throw new TransactionRejectedException(1515, e);
			}
			else if (e instanceof CardIssuerNotFoundException) {
				throw new TransactionRejectedException(3003, "Unknown card", e);
			}
			else if (e instanceof CardNotAllowedException) {
				throw new TransactionRejectedException(3006, e);
			}
			else if (e instanceof CardExpiredException) {
				throw new TransactionRejectedException(1514, e);
			}
			else if (e instanceof TrackFormatException) {
				throw new TransactionRejectedException(1525, e);
			}
			else {
				throw new TransactionRejectedException(3021, e);
			}
		} catch (InternalException e) {
			throw new TransactionRejectedException(3021, e);
		}

		if (track == null) {
			throw new TransactionRejectedException(3006, "Card is not allowed");
		}

		// The PAN check is skipped when the request gives no PAN.
		if (req.getPan() != null && !req.getPan().equals(track.getPan())) {
			throw new TransactionRejectedException(1528, "Card must have PAN equal to PAN specified in request");
		}
		return track;
	}

	/**
	 * The request is saved before the server is contacted, so a stored transaction exists even if
	 * the call fails.
	 */
	private Response processFinancialRequest(FinancialRequest clientRequest, ServerRequest request, Track track) throws TransactionException, DataAccessException {
		Transaction transaction = new Transaction();
		transaction.setRequest(request);
		try {
			dataStore.save(transaction);
		} catch (DataAccessException e) {
			throw new TransactionRejectedException("Failed to save request", e);
		}

		// Last cancel point before the server call.
		if (cancelController.isCancelled()) {
			throw new CancelledRequestException();
		}

		eventDispatcher.fireEvent(Events.WAIT_RESPONSE);

		// /////////////////////
		// connect to server //
		// /////////////////////
		Response response = execute(request, invoker, clientRequest.getMerchantId());
		// Responses of other types are returned without being saved.
		if (response instanceof ServerResponse) {
			transaction.setResponse((ServerResponse) response);
			try {
				dataStore.save(transaction);
			} catch (DataAccessException e) {
				throw new TransactionFailedException("Failed to save response", e);
			}
		}

		return response;
	}

	/**
	 * Complete the financial request: fire the event matching the verification type and acknowledge the transaction.
	 * 
	 * @param response
	 *            Response from server
	 * @param verifyType
	 *            Customer Verification type e.g. signature/card-pin etc.
	 * @param merchantId
	 *            the merchant the request belongs to
	 * 
	 * @throws TransactionException
	 *             if the transaction was rejected or failed
	 * @throws CancelledRequestException
	 *             if the transaction is cancelled
	 * @throws DataAccessException
	 *             if the transaction has not been correctly saved and completed
	 */

	protected void completeRequest(Response response, int verifyType, int merchantId) throws TransactionException, DataAccessException {
		if (cancelController.isCancelled()) {
			throw new CancelledRequestException();
		}

		// Checked before disallowing, so a cancel requested earlier still aborts here.
		cancelController.setAllowed(false);

		// Check the Signature/Pin Method.
		int eventId = 0;
		// Verify type 2 fires 1701, types 0, 1 and 3 fire 1700, and any other value fires event 0.
		if (verifyType == 2) {
			eventId = 1701;
		}
		else if (verifyType == 0 || verifyType == 1 || verifyType == 3) {
			eventId = 1700;
		}
		eventDispatcher.fireEvent(eventId);

		// mark the transaction as dealt with
		ackAction();
	}

	protected Response execute(ServerRequest invocation, Invoker invoker, int merchantId) throws TransactionException, DataAccessException {
		LOG.debug("execute");

		Response response = null;
		try {
			// Make a financial transaction such as Balance, payment, etc.
			LOG.debug("invoke");
			response = invoker.execute(invocation, merchantId);
			LOG.debug("done invoke");
		} catch (AmountLimitException e) {
			LOG.info("Offline call-limit reached");
			String authorizationCode = voiceAuthorizationHandler.getAuthorizationCode(invocation.getTrackData().getPan(), invocation.getTrackData().getCardIssuer().getOfflinePhoneNumber());
			invocation.setAuthCode(authorizationCode);
		} catch (ResponseAuthenticationException e) {
			LOG.warn("Response was not authenticated", e);
			throw new TransactionRejectedException(1512, e);
		} catch (TransactionRejectedException e) {
			throw e;
		}

		return response;
	}

	/**
	 * ACK: mark the current transaction as approved and completed.
	 * 
	 * @throws TransactionException
	 *             if the transaction was rejected or failed
	 */
	protected void ackAction() throws TransactionException {

		LOG.info("Transaction ACK received");

		try {
			completeTransaction(true);
		} catch (DataAccessException e) {
			throw new TransactionFailedException("Failed to save complete transaction", e);
		}
	}

	/**
	 * Marks the current transaction completed, and approved or not; a failure to save is left to
	 * the caller.
	 */
	private void completeTransaction(boolean approved) throws DataAccessException {
		Transaction transaction = dataStore.getTransaction();
		if (transaction == null) {
			// there is no such transaction
			return;
		}
		transaction.setApproved(approved);
		transaction.setCompleted(true);
		dataStore.save(transaction);
	}

	@Override
	public void stop() {
		serverAccess.finish();
	}

	/**
	 * Setup the request that the server requires
	 * 
	 * @param req
	 *            the request from client
	 * @param track
	 *            the validated card track
	 * @return the {@code ServerRequest} constructed statement to send to server
	 */
	protected ServerRequest processRequest(FinancialRequest req, Track track) throws TransactionException {
		return financialUtils.createRequest(serviceName, processingCode, req, track);
	}

}

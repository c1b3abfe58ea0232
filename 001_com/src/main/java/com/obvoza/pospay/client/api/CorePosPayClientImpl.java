/*
 * Maps the client PosPay API onto a ServiceController and reports each outcome as a numeric code,
 * 0 on success. Most operations validate and prepare a request, register a named service with
 * request, and then call startService. A few operations call execute or controller methods such as
 * cancel, authorize and acknowledge directly. Results of a started service are read later through
 * getResponse or getReceipt, which read the controller's stored response. initialize must run
 * first, because it builds the shared standardRequest that card-info, ping, reconciliation and
 * similar calls send. Merchant and terminal ids come from the DataStore, and configuration flags
 * decide routing, how strict validation is, and which listener receives events.
 */
package com.obvoza.pospay.client.api;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.encryption.Encrypter;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.exceptions.TerminalCommunicationException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.MobileRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ReportRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.TmsUpdateRequest;
import com.obvoza.pospay.client.core.PingService;
import com.obvoza.pospay.client.core.PospayService;
import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.core.ServiceNames;
import com.obvoza.pospay.client.core.exceptions.AcknowledgeTimeoutException;
import com.obvoza.pospay.client.core.exceptions.CancelAlreadyInitiatedException;
import com.obvoza.pospay.client.core.exceptions.NoResponseFromTerminalException;
import com.obvoza.pospay.client.core.exceptions.NonCancellableServiceException;
import com.obvoza.pospay.client.core.exceptions.ServiceBusyException;
import com.obvoza.pospay.client.core.exceptions.ServiceException;
import com.obvoza.pospay.client.core.exceptions.ServiceFailureException;
import com.obvoza.pospay.client.core.exceptions.ServiceNotRunningException;
import com.obvoza.pospay.client.core.exceptions.ServiceUnknownException;
import com.obvoza.pospay.client.core.receipt.ReceiptRequest;
import com.obvoza.pospay.client.core.utils.RequestValidator;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.events.DefaultEventDispatcher;
import com.obvoza.pospay.client.events.EventHandler;
import com.obvoza.pospay.client.exceptions.UnexpectedInputException;
import com.obvoza.pospay.client.receipt.ReceiptUtils;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.Validator;
import com.obvoza.pospay.client.util.Version;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope means each container lookup creates a new instance, and the synchronized methods
 * lock only that instance.
 */
@Component("posPayClient")
@Scope("prototype")
public class CorePosPayClientImpl implements CoreIPosPayClient, ServiceNames {

	private final static Logger LOG = LoggerFactory.getLogger(CorePosPayClientImpl.class);

	@Autowired
	private ServiceController serviceController;

	@Autowired
	public DefaultEventDispatcher eventDispatcher;

	@Autowired
	private Version version;

	@Autowired
	private EventHandler eventHandler;

	@Autowired
	private Encrypter encrypter;

	@Autowired
	private ReceiptUtils receiptUtils;

	@Autowired
	private RequestValidator requestValidator;

	@Autowired
	private DataStore dataStore;

	/**
	 * When true, every service started through requestService reports its events to eventHandler
	 * instead of the caller's listener.
	 */
	@Value("${localeventhandler.enable}")
	private boolean enableEventHandler;

	@Value("${showBalanceDepositEventDialog}")
	private boolean showBalanceDepositEventDialog;

	/**
	 * The expression has no ${...} placeholder, so Spring injects the literal string "}". GE
	 * responses place it between the event id and the description.
	 */
	@Value("}")
	private String parameterSeparator;

	/**
	 * When false, purchaseWithCashback falls back to a plain purchase.
	 */
	@Value("${purchaseWithCashback.EMV}")
	private boolean cashbackEMV;

	/**
	 * When true, the merchant and terminal ids the caller supplies are kept instead of being
	 * overwritten from the DataStore.
	 */
	@Value("${multiMerchantEnabled}")
	private boolean multiMerchant;

	/**
	 * Must be true for openPED to start the PED service; otherwise openPED returns 299.
	 */
	@Value("${pinBeforeAmount}")
	private boolean pinBeforeAmount;

	/**
	 * Shared request for calls that carry no request of their own. It is set only in initialize.
	 */
	private PosPayRequest standardRequest;

	public void setEnableEventHandler(boolean enableEventHandler) {
		this.enableEventHandler = enableEventHandler;
	}

	public void setCashbackEMV(boolean cashBackEMV) {
		this.cashbackEMV = cashBackEMV;
	}

	public void setRequestValidator(RequestValidator requestValidator) {
		this.requestValidator = requestValidator;
	}

	public void setServiceController(ServiceController serviceController) {
		this.serviceController = serviceController;
	}

	public void setEncrypter(Encrypter encrypter) {
		this.encrypter = encrypter;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	@Override
	public synchronized long initialize(String nativeVersion) {
		// The ids are read from the DataStore, and each falls back to 0 if that read fails.
		standardRequest = new PosPayRequest(getMerchantId(), getTerminalId());
		String beaconId = null;

		LOG.info("Initializing client...");

		// Replaces the JVM-wide default handler, so uncaught exceptions in any thread that has no
		// handler of its own are only logged.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread t, Throwable e) {
				LOG.error("Uncaucht exception", e);

			}
		});

		if (version != null) {
			version.setPosPayNativeVersion(nativeVersion);
		}

		// Ping runs only when login returns Boolean true, while getProperties is attempted
		// regardless. Any Throwable is logged, and initialize still returns 0.
		try {
			// Execute login
			Object o = serviceController.execute("loginService", new MobileRequest(getMerchantId(), getTerminalId(), beaconId));

			// Execute ping if login executed successfully
			if (o instanceof Boolean && (Boolean) o) {
				serviceController.execute("pingService", standardRequest);
			}

			LOG.debug("Trying to execute get properties service");
			serviceController.execute("getPropertiesService", standardRequest);

		} catch (Throwable t) {
			LOG.warn("Login/ping failed.", t);
		}


		return 0;
	}

	@Override
	public synchronized boolean isReady() {
		return serviceController.isReady();
	}

	@Override
	public synchronized long purchase(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		// A non-null, non-empty ARN routes to late debit. Unlike returnOfGoods this is not a blank
		// check, so an ARN of "  " still goes to lateDebitService.
		if (request.getArn() != null && !request.getArn().isEmpty()) { // This is one way to detect the late debit request
			return requestService("lateDebitService", request, listener);
		} else {
			return requestService("purchaseService", request, listener);
		}
	}

	@Override
	public synchronized long purchaseWithCashback(int reqProfile, FinancialRequest request, IPosPayEventListener l) {
		// With EMV cashback off, the request goes through purchase, so its ARN routing also
		// applies.
		if (!cashbackEMV) {
			return purchase(reqProfile, request, l);
		}
		return requestService("purchaseWithCashBackService", request, l);
	}

	@Override
	public synchronized long loyaltyCash(int reqProfile, FinancialRequest request, IPosPayEventListener l) {
		return requestService("cashService", request, l);
	}

	@Override
	public synchronized long returnOfGoods(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		// A blank ARN (null, empty or whitespace) means a normal return. Any other ARN routes to
		// lateCreditService.
		if (StringUtils.isBlank(request.getArn())) { // This is one way to detect the late credit request
			return requestService("returnService", request, listener);
		} else {
			return requestService("lateCreditService", request, listener);
		}
	}

	@Override
	public synchronized long cancel() {
		try {

			LOG.info("Cancel called by operator");

			// Checked first: while the PED is open, cancel returns 114 without calling the
			// controller, and closePED handles that state.
			if (serviceController.isPEDOpen()) {
				LOG.error("Cannot cancel while in STATE_PED_OPEN. Use closePED(...)");
				return 114;
			}

			// Each controller exception maps to its own code: no running service gives 0, no
			// terminal reply gives 408, a repeated cancel gives 101, and both a non-cancellable
			// service and a general failure give 403.
			serviceController.cancel();
			return 0;

		} catch (ServiceNotRunningException e) {
			LOG.info("No service running to cancel..");
			return 0;
		} catch (NoResponseFromTerminalException e) {
			LOG.info("No cancel response received from terminal, cancelling to get in synch..");
			return 408;
		} catch (CancelAlreadyInitiatedException e) {
			LOG.info("Cancel already intitated");
			return 101;
		} catch (NonCancellableServiceException e) {
			LOG.error("Service can not be cancelled");
			return 403;

		} catch (ServiceFailureException e) {
			LOG.error("Failed to cancel service", e);
			return 403;
		}
	}

	@Override
	public synchronized long stopReadCardQuietly(String operId, String extra, IPosPayEventListener listener) {
		LOG.info("stop read card quietly called by operator");


		return requestService("stopCardTokenService", standardRequest, listener);

	}

	@Override
	public synchronized long reverseTransaction(int reqProfile, PosPayRequest request, IPosPayEventListener listener) {
		return requestService("manualReversalService", request, listener);
	}

	@Override
	public long verification(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("verificationService", request, listener);
	}

	@Override
	public long activation(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("activationService", request, listener);
	}

	@Override
	public long voidActivation(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("voidActivationService", request, listener);
	}


	@Override
	@Deprecated
	public synchronized long addVoiceAuthCode(String authCode) {
		// A ServiceException from authorize gives 111 and an IllegalArgumentException gives 110.
		// Any other Throwable is logged and falls through to 111.
		try {
			serviceController.authorize(authCode);
			return 0;
		} catch (ServiceException e) {
			LOG.error("Failed to authorize service", e);
			return 111;
		} catch (IllegalArgumentException iae) {
			return 110;
		} catch (Throwable t) {
			LOG.error("Unknown failure", t);
		}
		return 111;

	}

	@Override
	@Deprecated
	public synchronized long acceptPersonalId(boolean accept) {
		try {
			// Passes the operator's answer to the controller as its acknowledgement; any Throwable
			// yields 111.
			serviceController.acknowledge(accept);
			return 0;
		} catch (Throwable t) {
			LOG.error("Unknown exception", t);
		}
		return 111;
	}


	@Override
	public synchronized long reconciliation(int profileNumber, PosPayRequest request, IPosPayEventListener listener) {
		return requestService("reconciliationService", standardRequest,  listener);
	}

	@Override
	public synchronized long requestReport(int reqProfile, int reportType, int acquirerId, PosPayRequest ppRequest, IPosPayEventListener listener) {
		// Delegates with shift number 0 and no date range.
		return requestReport(reqProfile, reportType, acquirerId, 0, null, null, ppRequest, listener);
	}

	@Override
	public synchronized long requestReport(int reqProfile, int reportType, int acquirerId, int shiftNum, String fromDate, String toDate, PosPayRequest ppRequest,
			IPosPayEventListener listener) {

		ReportRequest request;
		try {
			// The merchant id comes from ppRequest when one is given, else from the DataStore, and
			// the terminal id always comes from the DataStore. An IllegalArgumentException from
			// the ReportRequest constructor returns 110 before any service is registered.
			request = new ReportRequest(ppRequest != null ? ppRequest.getMerchantId() : getMerchantId(), getTerminalId(), reqProfile, reportType, acquirerId, shiftNum, fromDate,
					toDate);
		} catch (IllegalArgumentException iae) {
			LOG.error("Illegal argument", iae);
			return 110;
		}
		return requestService("reportService", request, listener);
	}

	/* 
	 * Command TMSPDATE
	 * 
	 */
	@Override
	public synchronized long requestTmspdate(int reqProfile, int tmsToUse, PosPayRequest ppRequest, IPosPayEventListener listener) {

		// Only tmsToUse goes into the request; reqProfile and ppRequest are not passed on.
		TmsUpdateRequest request = new TmsUpdateRequest(tmsToUse);
		return requestService("tmsUpdateService", request, listener);
	}

	@Override
	public synchronized long sendInput(String input) {
		try {
			// Failures are mapped by getErrorCode, so for example an UnexpectedInputException
			// becomes 111.
			serviceController.setInput(input);
			return 0;
		} catch (Throwable t) {
			return getErrorCode(t);

		}
	}

	@Override
	public synchronized long cancelInput(String id) {
		try {
			serviceController.cancelInput();
			return 0;
		} catch (Throwable t) {
			return getErrorCode(t);
		}
	}

	@Override
	public synchronized ResponseVo getResponse(int profileNumber, String responseType, String extra) {
		try {

			// The type is trimmed and upper-cased, so " re " matches "RE". A null type matches no
			// branch and ends with 110.
			responseType = responseType != null ? responseType.trim().toUpperCase() : null;

			// RE fetches a receipt, and RC, CA, RP and GA expect a String response. TD, IR, DR, MR
			// and IV cast the stored response to ResponseVo, so a response of another type throws
			// ClassCastException and ends in the 111 branch.
			if ("RE".equals(responseType)) {
				return getReceipt(profileNumber, extra);

			} else if ("RC".equals(responseType)) {
				return getResponseText();

			} else if ("CA".equals(responseType)) {
				return getResponseText();

			} else if ("RP".equals(responseType)) {
				return getResponseText();

			} else if ("TD".equals(responseType)) {
				return (ResponseVo) serviceController.getResponse();

			} else if ("GE".equals(responseType)) {
				// GE joins the handler's current event id and description with the separator, so
				// id 5 and description X give "5}X". When there is no event, the text is null and
				// the code is 111.
				IPosPayEvent currEvent = eventHandler.getEvent();
				String eventVal = currEvent != null ? currEvent.getEventId() + parameterSeparator + currEvent.getEventDescription() : null;

				return new ResponseVo(eventVal, null, currEvent != null ? 0L : 111L);

			} else if ("GP".equals(responseType)) {
				return getPreAuthTransactionResponse(profileNumber);

			} else if ("GA".equals(responseType)) {
				return getResponseText();
			} else if ("IR".equals(responseType)) {
				return (ResponseVo) serviceController.getResponse();

			} else if ("DR".equals(responseType)) {
				return (ResponseVo) serviceController.getResponse();

			} else if ("MR".equals(responseType)) {
				return (ResponseVo) serviceController.getResponse();

			} else if ("IV".equals(responseType)) {
				return (ResponseVo) serviceController.getResponse();
			}
			// Any unrecognised type ends here with code 110.
			return new ResponseVo(null, null, 110L);
		} catch (ServiceUnknownException e) {
			LOG.debug("Service for response type " + responseType + " is not supported");
			return new ResponseVo(null, 111L);
		} catch (Throwable t) {
			LOG.error("Unknown exception", t);
			return new ResponseVo(null, 111L);
		}
	}

	@Override
	public synchronized ResponseVo getReceipt(int profileNumber, String extra) {
		LOG.debug("getReceipt(" + profileNumber + ", " + extra + ")");
		try {
			// Sends a positive acknowledgement before reading. ServiceNotRunningException and
			// AcknowledgeTimeoutException are ignored here.
			serviceController.acknowledge(true);
		} catch (ServiceNotRunningException | AcknowledgeTimeoutException e) {
			// Do nothing
		}
		ResponseVo response = null;
		try {
			// A stored response is returned as it is. Otherwise the receipt is fetched by
			// executing receiptService directly rather than registering and starting it.
			if (serviceController.hasResponse()) {
				response = (ResponseVo) serviceController.getResponse();
			} else {
				ReceiptRequest request = new ReceiptRequest(getMerchantId(), getTerminalId(), profileNumber);
				response = (ResponseVo) serviceController.execute("receiptService", request, true);
			}
			return response;
		} catch (Throwable t) {
			LOG.error("Unknown exception", t);
		}
		return new ResponseVo(null, 111L);
	}

	private synchronized ResponseVo getResponseText() throws ServiceException {
		Object response = serviceController.getResponse();
		// A null or non-String response gives null text with code 111.
		if (response != null && response instanceof String) {
			return new ResponseVo((String) response, null, 0L);
		}
		LOG.error("Response text missing");
		return new ResponseVo(null, null, 111L);
	}

	private synchronized ResponseVo getPreAuthTransactionResponse(final int profileNumber) throws ServiceException {
		Object responseValue = serviceController.getResponse();

		// A ReceiptVo is rendered to text by receiptUtils for the given profile and returned
		// together with the ReceiptVo itself. Any other value gives 111.
		if (responseValue != null && responseValue instanceof ReceiptVo) {
			ReceiptVo recVo = (ReceiptVo) responseValue;
			String response = receiptUtils.buildReceipt(profileNumber, recVo);
			return new ResponseVo(response, null, null, recVo, 0L);
		} else {
			LOG.error("Response data missing");
			return new ResponseVo(null, null, 111L);
		}

	}

	@Override
	public synchronized long getCardInfo(String operId, String extra, IPosPayEventListener listener) {
		// Sends the shared standardRequest, and validateClient may update its ids and posRef in
		// place on that shared object.
		return requestService("cardInfoService", standardRequest, listener);
	}

	@Override
	public synchronized long readCardQuietly(String operId, String extra, IPosPayEventListener listener) {
		return requestService("cardTokenService", standardRequest, listener);
	}

	@Override
	public synchronized long balance(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("balanceService", request, listener);
	}

	@Override
	public synchronized long deposit(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("depositService", request, listener);
	}

	@Override
	public synchronized long withdrawal(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("withdrawalService", request, listener);
	}

	@Override
	public synchronized long pingPosPayServer(int reqProfile, int pingType, IPosPayEventListener listener) {
		// Uses the five-argument form only to carry pingType, which requestService sets on the
		// PingService before starting it.
		return requestService("pingService", standardRequest, listener, false, pingType);
	}

	@Override
	public synchronized long preAuth(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("preAuthService", request, listener);
	}

	@Override
	public synchronized long preAuthAdjust(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {

		// A null request skips this check and goes on to requestService. A non-null request
		// without an amount is rejected with 110 before any other validation.
		if (request != null && request.getAmount() == null) {
			LOG.error("No amount is specified");
			return 110;
		}
		return requestService("preAuthAdjustService", request, listener);
	}

	@Override
	public synchronized long closePreAuth(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {
		return requestService("closeService", request, listener);
	}

	@Override
	public synchronized long deletePreAuth(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {
		return requestService("deletePreAuthService", request, listener);
	}

	@Override
	public synchronized long getPreAuth(int reqProfile, PreAuthRequest request, IPosPayEventListener listener) {
		return requestService("getPreAuthService", request, listener);
	}

	@Override
	public synchronized long lateDebit(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("lateDebitService", request, listener);
	}

	@Override
	public synchronized long lateCredit(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("lateCreditService", request, listener);
	}

	@Override
	public synchronized long sendOfflines(int reqProfile, IPosPayEventListener listener) {
		return requestService("sendOfflinesService", standardRequest, listener);
	}

	@Override
	public synchronized MerchantVo getMerchantInformation() {
		try {
			// Runs synchronously, and any failure returns null instead of an error code.
			return (MerchantVo) serviceController.execute("merchantInformationService", standardRequest);
		} catch (Throwable t) {
			LOG.error("Unknown exception.", t);
		}
		return null;
	}

	@Override
	public synchronized com.obvoza.pospay.client.commons.util.Version getVersion() {
		try {
			// Any Throwable while reading the version parts yields a Version of nulls with code
			// 111.
			return new com.obvoza.pospay.client.commons.util.Version(version.getPosPayJavaVersion(), version.getPosPayNativeVersion(), version.getPinPadVersion(), version.getPinPadDriverVersion(),
					version.getPreparedNativeVersion(), 0L);
		} catch (Throwable t) {
			LOG.error("Unknown exception", t);
		}
		return new com.obvoza.pospay.client.commons.util.Version(null, null, null, null, null, 111L);
	}

	@Override
	public void validate(int merchantId, int terminalId) throws MultiplePosPayClientException, PosPayClientNotFoundException {

	}

	private PreAuthRequest getNewPreAuthRequest(PreAuthRequest request) {
		// Builds a new PreAuthRequest from the argument. When its ARN is blank, the preauth id
		// becomes the ARN, so a null ARN with preauth id P1 gives ARN P1.
		PreAuthRequest newRequest = new PreAuthRequest(request);
		if (StringUtils.isBlank(newRequest.getArn())) {
			newRequest.setArn(newRequest.getPreAuthId());
		}
		return newRequest;
	}

	private long validateClient(PosPayRequest request, boolean withZeroAmount) {
		try {

			// The request text goes through encrypter before it is logged. A null request skips
			// every check and returns 0.
			LOG.info("Request: " + (request == null ? "null" : encrypter.encrypt(request.toString(), true)));
			if (request != null) {

				// These steps change the caller's object: its ids may be overwritten and its
				// posRef normalized, before requestService builds its new request object.
				validateMerchantAndTerminal(request);

				// Validate PosReferenceNumber
				String posReference = request.getPosRef();
				posReference = convertPosRef(posReference);
				request.setPosRef(posReference);

				Validator.validateUniversal(request);

				// Relaxed mode, used for balanceService and deletePreAuthService, checks only
				// manual card data. Every other service gets the full requestValidator check.
				if (withZeroAmount) {
					if (request instanceof FinancialRequest) {
						Validator.validateManualCardData(((FinancialRequest) request).getManualCardData());
					} else if (request instanceof PreAuthRequest) {
						Validator.validateManualCardData(((PreAuthRequest) request).getManualCardData());
					}
				} else {
					requestValidator.validate(request);
				}
			}
			// An IllegalArgumentException maps to 110, and any other Exception or Error maps to
			// 299.
			return 0;
		} catch (IllegalArgumentException iae) {
			LOG.error("Bad input", iae);
			return 110;
		} catch (Exception e) {
			LOG.error("Internal error", e);
			return 299;
		} catch (Throwable t) {
			LOG.error("Unknown exception", t);
			return 299;
		}
	}

	private void validateMerchantAndTerminal(PosPayRequest request) {
		// In multi-merchant mode the caller's ids are kept. Otherwise they are replaced by the
		// DataStore ids, which are 0 if the read fails.
		if (multiMerchant) {
			// DO nothing
		} else {
			request.setMerchantId(getMerchantId());
			request.setTerminalId(getTerminalId());
		}
	}

	private long requestService(String serviceId, PosPayRequest request, IPosPayEventListener listener) {
		// Uses request rather than requestWhenReady, and sends no ping type (-1).
		return requestService(serviceId, request, listener, false, -1);
	}

	private long requestService(String serviceId, PosPayRequest request, IPosPayEventListener listener, boolean whenReady, int pingType) {
		try {
			long retVal = 0;

			// openPEDService skips validateClient entirely; openPED sets the ids itself
			// beforehand.
			if (!serviceId.equals("openPEDService")) {
				retVal = validateClient(request, serviceId.equals("balanceService") || serviceId.equals("deletePreAuthService"));
			}
			// A nonzero validation code is returned as it is, and no service is registered.
			if (retVal == 0) {
				// Requests are replaced by new objects before registration. closeService keeps the
				// caller's PreAuthRequest, so a blank ARN is not filled from the preauth id.
				if (request instanceof FinancialRequest) {
					request = new FinancialRequest((FinancialRequest) request);
				} else if (request instanceof PreAuthRequest) {
					if (!serviceId.equals("closeService")) {
						request = getNewPreAuthRequest((PreAuthRequest) request);
					}
				}
				Object o = listener;

				// With the local event handler enabled, the caller's listener is not passed on,
				// and events go to eventHandler instead.
				if (enableEventHandler) {
					o = eventHandler;
				}
				PospayService service;
				// Every caller in this class passes false, so request is the path taken.
				if (whenReady) {
					service = serviceController.requestWhenReady(serviceId, request, (IPosPayEventListener) o);
				} else {
					service = serviceController.request(serviceId, request, (IPosPayEventListener) o);
				}
				// The ping type must be set on the returned service before startService runs it.
				// For other services pingType is unused.
				if (serviceId.equals("pingService")) {
					((PingService) service).setPingType(pingType);
				}
				serviceController.startService();
				// A return of 0 only reports that request and startService did not throw.
				retVal = 0;
			}

			return retVal;
		} catch (Throwable t) {
			return getErrorCode(t);
		}
	}
	private long getErrorCode(Throwable t) {
		// Busy maps to 101, unexpected input to 111 and a terminal communication failure to 150.
		// Anything else is logged in full and returns 299.
		if (t instanceof ServiceBusyException) {
			LOG.warn("PosPay is busy: " + t.getMessage());
			return 101;
		} else if (t instanceof UnexpectedInputException) {
			LOG.warn("Input was not expected, will not perform action requested");
			return 111;
		} else if (t instanceof TerminalCommunicationException) {
			LOG.warn("Cannot communicate with terminal " + t.getMessage());
			return 150;
		} else {
			LOG.error("", t);
			return 299;
		}
	}

	@Override
	public long openPED(int reqProfile, PosPayRequest request, IPosPayEventListener listener) {
		LOG.info("openPED called..");

		// Ids are set before the checks below because requestService skips validateClient for this
		// service.
		validateMerchantAndTerminal(request);

		// The checks run in order: the pinBeforeAmount setting (299) comes first, then an already
		// open PED (114), then any other running service (101).
		if (!pinBeforeAmount) {
			LOG.warn("pinBeforeAmount=false");
			return 299;
		} else if (serviceController.isPEDOpen()) {
			LOG.info("Open PED is already open");
			return 114;
		} else if (serviceController.isRunning()) {
			LOG.info("Another state is already running, Open PED not allowed");
			return 101;
		}

		return requestService("openPEDService", request, listener);
	}

	@Override
	public long closePED(int reqProfile, IPosPayEventListener listener) {
		try {
			LOG.info("ClosePED called..");

			// Valid only while the PED is open; closing uses the controller's cancel.
			if (!serviceController.isPEDOpen()) {
				LOG.error("PED is not open. Cannot close PED.");
				return 111;

			}

			// A missing terminal reply counts as closed here (0), while cancel reports the same
			// case as 408. NonCancellable and NoResponse are caught before the general
			// ServiceException branch.
			serviceController.cancel();
			return 0;

		} catch (NonCancellableServiceException e) {
			LOG.error("Nothing to cancel");
			return 111;
		} catch (NoResponseFromTerminalException e) {
			LOG.info("No response from terminal, cancelling to get in synch..");
			return 0;
		} catch (ServiceException e) {
			LOG.error("Failed to close PED", e);
			return 111;
		}
	}

	@Override
	public long recurringPaymentCardToken(int reqProfile, FinancialRequest request, IPosPayEventListener listener) {
		return requestService("recurringPaymentCardTokenService", request, listener);
	}

	/**
	 * Each id is read with its own DataStore call, and a DataAccessException gives 0.
	 */
	private int getMerchantId() {
		try {
			return dataStore.getMerchant().getMerchantId();
		} catch (DataAccessException e) {
			LOG.error("Failed to get merchant id from database", e);
		}
		return 0;
	}

	private int getTerminalId() {
		try {
			return dataStore.getMerchant().getTerminalId();
		} catch (DataAccessException e) {
			LOG.error("Failed to get terminal id from database", e);
		}
		return 0;
	}


	/**
	 * Converts PosReferenceNumber: keeps only digits, the last 12 of them,
	 * left-padded with '0' to 12 characters.
	 */
	protected static String convertPosRef(String posReferenceNumber) {

		// Null or empty input is returned unchanged, without padding.
		if (posReferenceNumber == null || posReferenceNumber.length() == 0) {
			LOG.warn("posReferenceNumber is not set or empty.");
			return posReferenceNumber;
		}

		LOG.debug("Converting posReferenceNumber '" + posReferenceNumber + "'");

		// Strips every non-digit, so "AB-12/34" becomes "1234" and "ABC" becomes empty.
		posReferenceNumber = posReferenceNumber.replaceAll("\\D", "");

		// Keeps only the last 12 digits, so the 14 digits "12345678901234" become "345678901234".
		if (posReferenceNumber.length() > 12) {
			posReferenceNumber = posReferenceNumber.substring(posReferenceNumber.length() - 12, posReferenceNumber.length());
		}

		// Pads to exactly 12 characters, so "1234" gives "000000001234" and an input with no
		// digits gives twelve zeros.
		posReferenceNumber = StringUtils.leftPad(posReferenceNumber, 12, '0');

		LOG.info("New posReferenceNumber '" + posReferenceNumber + "'");

		return posReferenceNumber;
	}
}

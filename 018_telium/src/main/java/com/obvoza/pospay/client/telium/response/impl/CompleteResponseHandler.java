/*
 * Turns a terminal's complete response into the stored, finished transaction. handleResponse runs
 * a fixed sequence. It loads the stored server request and checks the response's echo data against
 * the request id, then lets card extensions validate the reply. It then merges request and
 * response, applies P44 fields and the card issuer, and rebuilds the additional transaction data
 * from the response. Finally it saves the transaction, and saves it again once the receipt handler
 * has added receipt data. Failures in loading, saving or receipt creation surface as
 * TransactionCompletionException, whose messages ask for a rollback.
 */
package com.obvoza.pospay.client.telium.response.impl;

import com.obvoza.pospay.client.api.AuthorizationMethod;
import com.obvoza.pospay.client.api.PosEntryMode;
import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.CardExtensionsHandler;
import com.obvoza.pospay.client.core.exceptions.TransactionCompletionException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.P44Data;
import com.obvoza.pospay.client.data.P44DataParser;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.AdditionalTransactionData;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.data.util.CardUtils;
import com.obvoza.pospay.client.telium.adapter.CompleteResponseAdapter;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionStatus;
import com.obvoza.pospay.client.telium.receipt.ReceiptHandler;
import com.obvoza.pospay.client.telium.response.CompleteResponse;

import no.pospay.common.additionaldata.AdditionalData;
import no.pospay.common.additionaldata.AdditionalDataFormatHandler;
import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Has the same handleResponse signature as ResponseHandler but does not implement that interface,
 * so it cannot be registered with DelegatingResponseHandler as it stands.
 */
@Component
public class CompleteResponseHandler {
	private final static Logger					LOG								= LoggerFactory.getLogger(CompleteResponseHandler.class);

	@Autowired
	private ReceiptHandler						receiptHandler;
	@Autowired
	private DataStore							dataStore;
	@Autowired
	private P44DataParser						p44DataParser;
	@Autowired
	private AdditionalDataFormatHandler			additionalDataFormatter;
	@Autowired
	private CardExtensionsHandler				cardExtensionsHandler;
	/**
	 * Chooses where the retrieval reference number comes from; see addRetrievalReferenceCode.
	 */
	@Value("${uniqueP37.enabled}")
	private boolean								uniqueP37Enabled;

	/**
	 * These setters let the injected collaborators be replaced after construction;
	 * cardExtensionsHandler has no setter.
	 */
	public void setAdditionalDataFormatter(AdditionalDataFormatHandler additionalDataFormatter) {
		this.additionalDataFormatter = additionalDataFormatter;
	}

	public void setReceiptHandler(ReceiptHandler receiptHandler) {
		this.receiptHandler = receiptHandler;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	public void setP44DataParser(P44DataParser p44DataParser) {
		this.p44DataParser = p44DataParser;
	}

	/**
	 * The order matters. The echo-data check runs before anything is changed, and setCardIssuer
	 * and handleP44Data work on the merged request. setEntryMode must follow
	 * updateAdditionalTransactionData because it reads the POS entry mode that addPosEntryMode
	 * writes. Saving happens only in updateTransaction and createReceipt, so an exception in any
	 * earlier step means this call saves nothing.
	 */
	public void handleResponse(final CompleteResponse completeResponse, CardExtensionData cardExtensionData) throws TransactionException {
		LOG.info("Handeling CompleteResponse");

		ServerRequest partialServerRequest = getServerRequest(completeResponse);

		// Runs against the partial request, so the service name comes from the stored request
		// rather than the merged one.
		cardExtensionValidation(completeResponse, cardExtensionData, partialServerRequest);

		ServerRequest completeServerRequest = CompleteResponseAdapter.mergeServerRequest(partialServerRequest, completeResponse);
		ServerResponse serverResponse = CompleteResponseAdapter.createServerResponse(completeResponse);

		handleP44Data(completeResponse, completeServerRequest, serverResponse);

		setCardIssuer(completeResponse, completeServerRequest);

		LOG.debug("Complete " + completeServerRequest.toString());

		AdditionalTransactionData additionalTransactionData = updateAdditionalTransactionData(completeResponse);

		setEntryMode(completeServerRequest, additionalTransactionData);

		Transaction transaction = updateTransaction(completeServerRequest, serverResponse, additionalTransactionData, completeResponse);

		createReceipt(completeResponse, transaction);
	}

	/**
	 * Runs only when card extension data came with the response. P48 is passed as a lowercase hex
	 * string, e.g. bytes 0x1A 0x2B become "1a2b". A DecoderException is only logged and processing
	 * carries on. A TransactionException from the extensions handler propagates and aborts
	 * handleResponse.
	 */
	private void cardExtensionValidation(CompleteResponse completeResponse, CardExtensionData cardExtensionData,
			ServerRequest partialServerRequest) throws TransactionException {
		LOG.debug("cardExtensionValidation " + cardExtensionData);
		if (cardExtensionData != null) {
			String serviceName = partialServerRequest.getServiceName();
			String responseCode = completeResponse.getAuthorizationResponseCode();
			String p48 = String.valueOf(Hex.encodeHex(completeResponse.getP48()));
			LOG.debug("serviceName=" + serviceName + " responseCode=" + responseCode + " p48=" + p48);
			try {
				cardExtensionsHandler.validateServerResponse(serviceName, responseCode, p48, cardExtensionData);
			} catch (DecoderException e) {
				LOG.warn("Could not decode p48", e);
			}
		}
	}

	/**
	 * Reads the POS entry mode string stored by addPosEntryMode. When there is no mode, the
	 * request's entry mode is left as it was.
	 */
	private void setEntryMode(ServerRequest completeServerRequest, AdditionalTransactionData additionalTransactionData) {
		if (additionalTransactionData.getPosEntryMode() != null) {
			// 0 for key entry, 1 for all other entry modes
			int entryMode = additionalTransactionData.getPosEntryMode().equals(PosEntryMode.KEY_ENTRY.toString()) ? 0
					: 1;
			completeServerRequest.setEntryMode(entryMode);
		}
	}

	/**
	 * Starts from the additional data already stored with the transaction, or a new object if
	 * there is none. Most add methods overwrite a field only when the response carries a value, so
	 * earlier values survive when the response leaves a field empty. A
	 * TransactionCompletionException from addPosEntryMode or addAuthorisationMethodAndEntity
	 * passes straight out; only DataAccessException is wrapped here.
	 */
	private AdditionalTransactionData updateAdditionalTransactionData(CompleteResponse completeResponse) throws TransactionCompletionException {
		AdditionalTransactionData addTransData;
		try {
			addTransData = dataStore.getTransaction().getAdditionalTransactionData();

			if (addTransData == null) {
				addTransData = new AdditionalTransactionData();
			}
			addRetrievalReferenceCode(completeResponse, addTransData);
			addApplicationID(completeResponse, addTransData);
			addPaymentApplicationName(completeResponse, addTransData);
			addTerminalVerificationResults(completeResponse, addTransData);
			addTransactionStatusInformation(completeResponse, addTransData);
			addApplicationCryptogram(completeResponse, addTransData);
			addApplicationTransactionCounter(completeResponse, addTransData);
			addPanSequenceNumber(completeResponse, addTransData);
			addIDMethod(completeResponse, addTransData);
			addPosEntryMode(completeResponse, addTransData);
			addApplicationEffectiveDate(completeResponse, addTransData);
			// Passes the stored transaction because the authorisation method depends on the
			// request's service name and its force-offline flag.
			addAuthorisationMethodAndEntity(completeResponse, addTransData, dataStore.getTransaction());
			addAccountType(completeResponse, addTransData);
			addTransactionId(completeResponse, addTransData);
			addBAXVersionNumber(completeResponse, addTransData);
			addLastOnlineATCRegister(completeResponse, addTransData);
			addCardVerificationResult(completeResponse, addTransData);
			addMileage(completeResponse, addTransData);
			addVihicleId(completeResponse, addTransData);
			LOG.debug(addTransData.toString());
		} catch (DataAccessException dae) {
			throw new TransactionCompletionException("Failed to get transaction.", dae);
		}
		return addTransData;
	}

	/**
	 * Copies P44 values onto the merged request and the response. A null parse result, or a null
	 * or empty value, leaves the existing field untouched.
	 */
	private void handleP44Data(CompleteResponse completeResponse, ServerRequest completeServerRequest, ServerResponse serverResponse) {
		P44Data p44Data = p44DataParser.parse(completeResponse.getP44());

		if (p44Data == null) {
			return;
		}

		if (p44Data.getPreAuthID() != null && !p44Data.getPreAuthID().equals(""))
			completeServerRequest.setPreAuthCode((p44Data.getPreAuthID()));

		if (p44Data.getCardToken() != null && !p44Data.getCardToken().equals(""))
			completeServerRequest.setCardToken(p44Data.getCardToken());

		if (p44Data.getCardOwnerID() != null && !p44Data.getCardOwnerID().equals(""))
			completeServerRequest.setCardOwnerID(p44Data.getCardOwnerID());

		// Assumes createServerResponse returns an AcquirerResponse; any other type makes this cast
		// throw ClassCastException.
		if (p44Data.getResponseText() != null && !p44Data.getResponseText().equals(""))
			((AcquirerResponse)serverResponse).setResponseText(p44Data.getResponseText());
	}

	/**
	 * Rejects the response when no request is stored or when the request id differs from the echo
	 * data. For example, request id 42 with echo data 41 throws with both numbers in the message.
	 * Every failure message asks the caller to roll back.
	 */
	protected ServerRequest getServerRequest(CompleteResponse response) throws TransactionCompletionException {
		ServerRequest serverRequest = null;
		try {
			serverRequest = dataStore.getTransaction().getRequest();

			if (serverRequest == null) {
				throw new TransactionCompletionException("Original server request is null, rollback required");
			}

			long id = serverRequest.getId();

			if (id != response.getEchoData()) {
				throw new TransactionCompletionException("ServerRequestId=" + serverRequest.getId() + " and EchoData=" + response.getEchoData() + ", Rollback required");
			}
		} catch (DataAccessException dae) {
			throw new TransactionCompletionException("Could not find original request in datastore, rollback required", dae);
		}
		return serverRequest;
	}

	/**
	 * Leaves track data alone when no masked PAN came back. When the response has no positive
	 * issuer id, track data is cleared unless the service is ManReversal. Otherwise, if the
	 * request's issuer is missing or has a different acquirer issuer id, the PAN is replaced by
	 * the masked PAN and the issuer is looked up by PAN and id. Example: request issuer 3 and
	 * response issuer 7, with a match found, gives issuer 7.
	 */
	protected void setCardIssuer(final CompleteResponse completeResponse, ServerRequest completeServerRequest) {
		if (completeResponse.getMaskedPan() == null) {
			LOG.info("No masked pan in the complete response");
			return;
		}

		// If response has an issuerID and the issuerID is different from the that of the cardissuer from the request, then
		// locate the proper card issuer.

		int responseIssuerId = completeResponse.getIssuerId();
		if (responseIssuerId <= 0 && !completeServerRequest.getServiceName().equalsIgnoreCase("ManReversal")) {
			completeServerRequest.setTrackData(null);
			LOG.warn("Response contains no issuerId or issuerid is 0. Unable to verify/update/set CardIssuer");
		} else {
			// Also reached for ManReversal with an issuer id of 0 or below; this branch needs
			// non-null track data.
			CardIssuer currentCardIssuer = completeServerRequest.getTrackData().getCardIssuer();
			if (currentCardIssuer == null || currentCardIssuer.getAcquirerIssuerId() != responseIssuerId) {
				LOG.info((currentCardIssuer == null ? "TrackData contains no CardIssuer" : "CardIssuer from response does not match initial CardIssuer"));
				LOG.info("Setting pan and issuer from response. Issuer from response: " + responseIssuerId);
				completeServerRequest.getTrackData().setPan(completeResponse.getMaskedPan());

				CardIssuer responseCardIssuer = CardUtils.getCardIssuer(completeResponse.getMaskedPan(), responseIssuerId, dataStore);
				if (responseCardIssuer != null) {
					completeServerRequest.getTrackData().setCardIssuer(responseCardIssuer);
				} else {
					LOG.warn("Could not find CardIssuer for issuerid " + responseIssuerId + " and pan " + completeResponse.getMaskedPan() + ". Unable to update issuer.");
					// When the lookup fails, an existing issuer is kept even though the PAN has
					// already been replaced. Track data is dropped only when there was never an
					// issuer.
					if (currentCardIssuer == null) {
						LOG.debug("Setting trackdata to null");
						completeServerRequest.setTrackData(null);
					}
				}
			}
		}
	}

	/**
	 * Uses a new Transaction when none is stored. The response's date-time, if present, overrides
	 * the request timestamp. Approved is true only for STATUS_OK, so BBS_REJECTED and every other
	 * status are saved as not approved while still marked completed.
	 */
	protected Transaction updateTransaction(ServerRequest completeServerRequest, ServerResponse serverResponse, AdditionalTransactionData additionalTransactionData,
			CompleteResponse response) throws TransactionCompletionException {
		try {
			Transaction transaction = dataStore.getTransaction();
			if (transaction == null) {
				transaction = new Transaction();
			}
			if (response.getTransactionDateTime() != null) {
				completeServerRequest.setTimeStamp(response.getTransactionDateTime().getTime());
			}
			transaction.setRequest(completeServerRequest);
			transaction.setResponse(serverResponse);
			transaction.setAdditionalTransactionData(additionalTransactionData);
			if (response.getTransactionStatus() == TransactionStatus.STATUS_OK) {
				transaction.setApproved(true);
			} else {
				transaction.setApproved(false);
			}
			transaction.setCompleted(true);
			dataStore.save(transaction);
			return transaction;
		} catch (DataAccessException dae) {
			throw new TransactionCompletionException("Failed to save complete transaction", dae);
		}
	}

	/**
	 * Saves the transaction returned by the receipt handler, which may not be the object passed
	 * in. Any exception from that handler, checked or not, is wrapped, so the caller sees a single
	 * failure type.
	 */
	private void createReceipt(CompleteResponse completeResponse, Transaction transaction) throws TransactionCompletionException {

		try {
			transaction = receiptHandler.createReceipt(transaction, completeResponse);
		} catch (Exception e) {
			throw new TransactionCompletionException("Could not update transaction with receipt data, rollback required", e);
		}
		try {
			dataStore.save(transaction);
		} catch (DataAccessException dae) {
			throw new TransactionCompletionException("Could not update transaction with receipt data, rollback required", dae);
		}
	}

	/**
	 * A status other than STATUS_OK or STATUS_ERR_BBS_REJECTED always yields NOT_AUTHORIZED.
	 * Otherwise the terminal's method character is mapped, and an unknown character throws.
	 */
	private void addAuthorisationMethodAndEntity(CompleteResponse response, AdditionalTransactionData addTransData, Transaction transaction)
			throws TransactionCompletionException {
		String serviceName = transaction.getRequest().getServiceName();
		AuthorizationMethod authMethod = null;

		if (!(TransactionStatus.STATUS_OK == (response.getTransactionStatus())) && !(TransactionStatus.STATUS_ERR_BBS_REJECTED == (response.getTransactionStatus()))) {
			authMethod = AuthorizationMethod.NOT_AUTHORIZED;
		} else {
			// For OK and BBS-rejected statuses the response must carry an authorization method,
			// since its value is read without a null check.
			char terminalAuthMethod = response.getAuthorizationMethod().getValue();
			switch (terminalAuthMethod) {
			case '-':
				authMethod = AuthorizationMethod.NOT_AUTHORIZED;
				break;
			case '5':
				authMethod = AuthorizationMethod.NOT_AUTHORIZED;
				break;
			case '1':
				authMethod = AuthorizationMethod.ONLINE;
				break;
			case '2':
				if (transaction.getRequest().getForceOffline()) {
					authMethod = AuthorizationMethod.FORCED_OFFLINE;
				} else {
					authMethod = AuthorizationMethod.OFFLINE;
				}
				break;
			case '4':
				authMethod = AuthorizationMethod.VOICE_AUTH;
				break;
			default:
				throw new TransactionCompletionException("Unknown terminal authorization method: " + terminalAuthMethod);
			}
			// Applied after the mapping, so a Return authorised online with '1' still becomes
			// REFUND and later gets entity "1".
			if (serviceName.equals("Return")) {
				authMethod = AuthorizationMethod.REFUND;
			}
		}

		addTransData.setAuthorisationMethod(authMethod.toString());

		// Parses P48 again; each add method that needs additional data does its own parse.
		AdditionalData additionalData = getAdditionalData(response);

		// Determine the authorization entity
		String entity = "_";

		// The entity is "M" for voice authorisation and "1" for every other non-online method,
		// including REFUND and NOT_AUTHORIZED. For online it is the host responder code from P48,
		// falling back to "_" when P48 does not parse or has no code.
		if (authMethod == AuthorizationMethod.VOICE_AUTH) {
			entity = "M";
		} else if (authMethod != AuthorizationMethod.ONLINE) {
			entity = "1";
		} else {
			if (additionalData != null && additionalData.getHostResponderCode() != null) {
				entity = additionalData.getHostResponderCode().toString();
			}
		}

		addTransData.setAuthorisingEntity(entity);

	}

	private void addIDMethod(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getIdMethod() != null) {
			addTransData.setVerificationMethod(String.valueOf(response.getIdMethod().getValue()));
		}
	}

	/**
	 * Only the second character of the POS entry mode decides, so the string needs at least two
	 * characters. For example, "051" gives '5' and CHIP, while "021" gives MAG_STRIPE, or
	 * FALLBACK_TO_MAG_STRIPE for a fallback transaction. For '7' the separate entry mode letter
	 * picks ICC_CONTACTLESS for K, MSD_CONTACTLESS for L, and NFC otherwise; any other character
	 * throws.
	 */
	private void addPosEntryMode(CompleteResponse response, AdditionalTransactionData addTransData) throws TransactionCompletionException {
		if (response.getPosEntryMode() != null) {
			String entryMode = null;
			char[] modes = response.getPosEntryMode().toCharArray();
			switch (modes[1]) {
			case '1':
				entryMode = PosEntryMode.KEY_ENTRY.toString();
				break;
			case '2':
				if (response.isFallback()) {
					entryMode = PosEntryMode.FALLBACK_TO_MAG_STRIPE.toString();
				} else {
					entryMode = PosEntryMode.MAG_STRIPE.toString();
				}
				break;
			case '5':
				entryMode = PosEntryMode.CHIP.toString();
				break;
			case '7':
				if (response.getEntryMode() != null) {
					// entry Mode K
					if (response.getEntryMode().equalsIgnoreCase("K")) {
						entryMode = PosEntryMode.ICC_CONTACTLESS.toString();
					}
					// entry Mode L
					else if (response.getEntryMode().equalsIgnoreCase("L")) {
						entryMode = PosEntryMode.MSD_CONTACTLESS.toString();
					} else {
						entryMode = PosEntryMode.NFC.toString();
					}
				} else {
					entryMode = PosEntryMode.NFC.toString();
				}
				break;
			default:
				throw new TransactionCompletionException("Unknown Pos entry mode; " + modes[1]);
			}
			addTransData.setPosEntryMode(entryMode);
		}
	}

	/**
	 * A counter of 0 is treated as absent and leaves the stored ATC unchanged.
	 */
	private void addApplicationTransactionCounter(CompleteResponse response, AdditionalTransactionData addTransData) {

		if (response.getApplicationTransactionCounter() != 0) {
			addTransData.setAtc(String.valueOf(response.getApplicationTransactionCounter()));
		}
	}

	/**
	 * -1 marks a missing PAN sequence number; 0 is a real value and is stored.
	 */
	private void addPanSequenceNumber(CompleteResponse response, AdditionalTransactionData addTransData) {
		LOG.trace("PSN: " + response.getPanSequenceNumber());
		if (response.getPanSequenceNumber() != -1) {
			addTransData.setPsn(String.valueOf(response.getPanSequenceNumber()));
		}
	}

	/**
	 * Binary EMV fields are stored as uppercase hex, e.g. bytes 0x0A 0xFF become "0AFF". The
	 * status information, verification results and card verification result use the same encoding.
	 */
	private void addApplicationCryptogram(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getApplicationCryptogram() != null) {
			addTransData.setCryptogram(String.valueOf(Hex.encodeHex(response.getApplicationCryptogram())).toUpperCase());
		}
	}

	private void addTransactionStatusInformation(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getTransactionStatusInformation() != null) {
			addTransData.setTransactionStatusInformation(String.valueOf(Hex.encodeHex(response.getTransactionStatusInformation())).toUpperCase());
		}
	}

	private void addTerminalVerificationResults(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getTerminalVerificationResults() != null) {
			addTransData.setTerminalVerificationResults(String.valueOf(Hex.encodeHex(response.getTerminalVerificationResults())).toUpperCase());
		}
	}

	private void addPaymentApplicationName(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getPayementApplicationLabel() != null) {
			addTransData.setCardProductName(response.getPayementApplicationLabel());
		}
	}

	private void addApplicationID(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getApplicationId() != null) {
			addTransData.setAid(response.getApplicationId().toUpperCase());
		}
	}

	/**
	 * Nothing is set when P48 fails to parse, even when uniqueP37Enabled is on. With the flag on,
	 * the number is the transaction id left-padded with zeros to 12 characters, e.g. 1234 becomes
	 * "000000001234"; with it off, the number comes from P48.
	 */
	private void addRetrievalReferenceCode(CompleteResponse response, AdditionalTransactionData addTransData) {
		AdditionalData additionalData = getAdditionalData(response);

		if (additionalData != null) {
			if (!uniqueP37Enabled) {
				addTransData.setRetrievalReferenceNumber(additionalData.getRetrievalReferenceNumber());
			} else {
				addTransData.setRetrievalReferenceNumber(StringUtils.leftPad(String.valueOf(response.getTransactionId()), 12, '0'));
			}
		}
	}

	private void addApplicationEffectiveDate(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getApplicationEffectiveDate() != null) {
			addTransData.setAed(response.getApplicationEffectiveDate().toUpperCase());
		}
	}

	/**
	 * Uses the same 12-character zero padding as the unique retrieval reference number. leftPad
	 * never truncates, so longer ids are kept whole. An id of 0 means absent.
	 */
	private void addTransactionId(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getTransactionId() != 0) {
			addTransData.setTransactionId(StringUtils.leftPad(String.valueOf(response.getTransactionId()), 12, '0'));
		}
	}

	/**
	 * Unlike the other add methods, this always writes, so a null account option replaces any
	 * stored value.
	 */
	private void addAccountType(CompleteResponse completeResponse, AdditionalTransactionData addTransData) {
		addTransData.setAccountType(completeResponse.getAccountOption());
	}

	/**
	 * Zero means absent, so the stored BAX version is kept.
	 */
	private void addBAXVersionNumber(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getBaxVersionNumber() != 0) {
			addTransData.setBaxVersionNumber(response.getBaxVersionNumber());
		}
	}

	/**
	 * Zero leaves the stored LOAR unchanged.
	 */
	private void addLastOnlineATCRegister(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getLoar() != 0) {
			addTransData.setLoar(response.getLoar());
		}
	}

	private void addCardVerificationResult(CompleteResponse response, AdditionalTransactionData addTransData) {
		if (response.getCardVerificationResult() != null) {
			addTransData.setCardVerificationResult(String.valueOf(Hex.encodeHex(response.getCardVerificationResult())).toUpperCase());
		}
	}

	/**
	 * A mileage of 0 is stored as null, clearing any earlier value; nothing changes when P48 fails
	 * to parse.
	 */
	private void addMileage(CompleteResponse response, AdditionalTransactionData addTransData) {

		AdditionalData additionalData = getAdditionalData(response);

		if (additionalData != null) {
			addTransData.setMileage(additionalData.getMileage() == 0 ? null : String.valueOf(additionalData.getMileage()));
		}
	}

	/**
	 * The vehicle id is copied as parsed, null included, whenever P48 parses.
	 */
	private void addVihicleId(CompleteResponse response, AdditionalTransactionData addTransData) {

		AdditionalData additionalData = getAdditionalData(response);

		if (additionalData != null) {
			addTransData.setVehicleId(additionalData.getVehicleId());
		}
	}

	/**
	 * Returns null instead of throwing when P48 cannot be parsed, so callers treat unparsable P48
	 * like missing additional data. The warning does not log the cause.
	 */
	private AdditionalData getAdditionalData(CompleteResponse response) {
		try {
			byte[] p48 = response.getP48();
			return additionalDataFormatter.parse(p48);
		} catch (AdditionalDataException e) {
			LOG.warn("Unable to parse additional data");
			return null;
		}
	}

}

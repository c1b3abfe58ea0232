/*
 * Turns a completed POS transaction into receipt data and a tagged response string for the client.
 * createReceiptResponse picks a receipt profile, fills a ReceiptVo through the createReceiptVo
 * overloads, and passes it to ReceiptBuilder. It then copies the built headers and footers back
 * into the ReceiptVo and serialises it with buildReceipt. The receipt type comes from
 * getReceiptType: a legacy path driven by the issuer's card-service print rules, or a fixed
 * per-service table when useNewReceipt is set. Apart from injected configuration, state is shared
 * in two places: getResponseCode can clear the code on the transaction's response, and the legacy
 * DeletePreAuth path rewrites a ServiceType held by APIConfigHelper.
 */
package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.MessageHelper;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.AdditionalTransactionData;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.EventUtils;
import com.obvoza.pospay.client.exceptions.MessageNotFoundException;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.obvoza.pospay.client.util.TagUtils;
import com.obvoza.pospay.client.util.Utilities;
import com.pos.client.api.config.ServiceType;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Utility class used for building of POS responses to the client.
 */
@Component
public class ReceiptUtils {

	private static final Logger LOG = LoggerFactory.getLogger(ReceiptUtils.class);

	/**
	 * Receipt status values. They are passed into createReceiptVo and emitted as the ReceiptStatus
	 * tag; receipts without card data are always given STATUS_FAIL.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAIL = 1;
	public static final int STATUS_UNKNOWN = 2;

	/**
	 * Profile used when no receiptProfile is configured and the suggested profile is 0.
	 */
	public static final int DEFAULT_RECEIPT_PROFILE = 2;
	/**
	 * Result codes placed in the ResponseVo; RESPONSE_NOK is returned only when the chosen profile
	 * fails validation.
	 */
	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_NOK = 111;

	@Autowired
	private ReceiptBuilder receiptBuilder;

	@Autowired
	private MessageHelper messageHelper;

	@Autowired
	private APIConfigHelper apiConfigHelper;

	@Autowired
	private TagUtils tagUtils;

	@Autowired
	private DataStore dataStore;

	/**
	 * When true, buildReceipt appends the Session tag.
	 */
	@Value("${response.session.enable}")
	private boolean includeSessionNumberInResponse;

	@Value("${receiptDateFormat}")
	private DateFormat receiptDateFormat;

	@Value("${immediatePrintEvents}")
	private String immediatePrintEvents;

	@Value("${immediatePrintEventsSeparator}")
	private String immediatePrintEventsSeparator;

	/**
	 * When non-null, overrides any profile suggested by the card service.
	 */
	@Value("${receiptProfile}")
	private Integer receiptProfile;

	/**
	 * Substituted as the response code on card receipts whose response carries no usable code.
	 */
	@Value("${receipt.responseCodeMissingText}")
	private String responseCodeMissingText;

	/**
	 * Comma-separated issuer numbers compared exactly against CardIssNumber. buildReceipt masks
	 * CardNo only for issuers found in this list.
	 */
	@Value("${issuer.maskPan}")
	private String nonMaskedAqcuirerIssuers;

	@Value("${uniqueP37.enabled}")
	private boolean uniqueP37Enabled;

	/**
	 * When true, getReceiptType delegates to the fixed table in the four-argument getReceiptType.
	 */
	@Value("${receipt.useNewReceipt}")
	private boolean useNewReceipt;

	/**
	 * The setters let collaborators and properties be supplied directly instead of through Spring
	 * injection.
	 */
	public void setReceiptBuilder(ReceiptBuilder receiptBuilder) {
		this.receiptBuilder = receiptBuilder;
	}

	public void setMessageHelper(MessageHelper messageHelper) {
		this.messageHelper = messageHelper;
	}

	public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
		this.apiConfigHelper = apiConfigHelper;
	}

	public void setTagUtils(TagUtils tagUtils) {
		this.tagUtils = tagUtils;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	public void setIncludeSessionNumberInResponse(boolean include) {
		includeSessionNumberInResponse = include;
	}

	public void setReceiptDateFormat(DateFormat receiptDateFormat) {
		this.receiptDateFormat = receiptDateFormat;
	}

	public void setImmediatePrintEvents(String immediatePrintEvents) {
		this.immediatePrintEvents = immediatePrintEvents;
	}

	public void setImmediatePrintEventsSeparator(String immediatePrintEventsSeparator) {
		this.immediatePrintEventsSeparator = immediatePrintEventsSeparator;
	}

	public void setReceiptProfile(Integer profile) {
		receiptProfile = profile;
	}

	public void setResponseCodeMissingText(String responseCodeMissingText) {
		this.responseCodeMissingText = responseCodeMissingText;
	}

	public void setNonMaskedAqcuirerIssuers(String list){
		nonMaskedAqcuirerIssuers =list;
	}

	/**
	 * Order matters. The ReceiptVo must exist before ReceiptBuilder runs, and the S1–S4 texts must
	 * be copied back before buildReceipt, because buildReceipt emits them as the ResponseTextS1–S4
	 * tags.
	 */
	public ResponseVo createReceiptResponse(Transaction transaction, int receiptStatus, int suggestedProfileId) {
		int profileId = getProfileIdToUse(suggestedProfileId);
		if (!apiConfigHelper.isProfileValid(profileId)) {
			LOG.error("The profile id " + profileId + " is not valid");
			// An invalid profile yields a NOK response with no receipt text and no ReceiptVo.
			return new ResponseVo(null, null, RESPONSE_NOK);
		}

		ReceiptVo receiptVo = createReceiptVo(transaction, receiptStatus);
		ReceiptText text = receiptBuilder.buildReceipt(transaction, receiptVo, profileId);

		// Update receipt with the responseTextS* headers and footers from the built receipt text
		receiptVo.setResponseTextS1(text.getCustomerHeader());
		receiptVo.setResponseTextS2(text.getCustomerFooter());
		receiptVo.setResponseTextS3(text.getMerchantHeader());
		receiptVo.setResponseTextS4(text.getMerchantFooter());

		// The tagged string is built only after the header and footer texts are in place, so it
		// and the ReceiptVo in the response carry the same values.
		return new ResponseVo(buildReceipt(profileId, receiptVo), text.getCustomerReceipt(),
				text.getMerchantReceipt(), receiptVo, RESPONSE_OK);
	}

	public ReceiptVo createReceiptVo(int receiptType, Transaction transaction, int receiptStatus) {
		// Always takes the card-data path, so the transaction must have a request with track data;
		// the private builder dereferences both.
		return createReceiptVo(String.valueOf(receiptType), transaction, receiptStatus, true);
	}

	/**
	 * Build receipt data for success or failure. Without request or track data, a receipt
	 * without card data is built.
	 */
	public ReceiptVo createReceiptVo(Transaction transaction, int receiptStatus) {
		// A response code is read only from an AcquirerResponse; any other response type gives
		// null.
		String responseCode = transaction.getResponse() instanceof AcquirerResponse ?
				((AcquirerResponse)transaction.getResponse()).getResponseCode() : null;
		// A missing request or missing track data falls back to the card-less receipt. Otherwise
		// the receipt type is computed, and the legacy path can return null when the issuer lacks
		// the service.
		if (transaction.getRequest() == null)
			return createReceiptVo(transaction);
		else if (transaction.getRequest().getTrackData() == null)
			return createReceiptVo(transaction);
		else
			return createReceiptVo(getReceiptType(transaction, responseCode, true), transaction, receiptStatus, true);
	}

	public ReceiptVo createReceiptVo(Transaction transaction) {
		final String serviceName = transaction.getRequest() == null ? null : transaction.getRequest().getServiceName();
		// Receipt type 197 is used for Activation and 198 for every other service; a missing
		// request counts as another service.
		int receiptType = "Activation".equalsIgnoreCase(serviceName) ? 197 : 198;
		// Card-less receipts are always built with STATUS_FAIL, whatever the caller's status.
		return createReceiptVo(String.valueOf(receiptType), transaction, ReceiptUtils.STATUS_FAIL, false);
	}

	/**
	 * Build receipt data for success or failure.
	 *
	 * @param receiptType          receiptType
	 * @param transaction          the transaction
	 * @param receiptStatus        the receipt status
	 * @param hasCardData          indicates if card data is present in the supplied transaction
	 * @return the receipt data
	 */
	private ReceiptVo createReceiptVo(String receiptType, Transaction transaction, int receiptStatus, boolean hasCardData) {
		ServerRequest request = transaction.getRequest();
		ServerResponse response = transaction.getResponse();
		AdditionalTransactionData additionalTransactionData = null;

		if (transaction.getAdditionalTransactionData() != null) {
			additionalTransactionData = transaction.getAdditionalTransactionData();
		}
		LOG.debug("Transaction: " + transaction.toString());
		if (request != null)
			LOG.debug("Transaction request: " + request.toString());
		if (response != null)
			LOG.debug("Transaction response: " + response.toString());

		ReceiptVo receiptVo = new ReceiptVo();

		// amounts by type
		int totAm = getAmount(transaction, 0) -
				getAmount(transaction, 4);
		// Amounts are looked up by request amount type through getAmount. Each lookup returns 0
		// when the type is absent or the service is DeletePreAuth.
		int cbAm = getAmount(transaction, 1);
		int tipAm = getAmount(transaction, 2);
		int surchargeAm = getAmount(transaction, 5);
		if (hasCardData) {
			// With card data, a positive type-7 amount replaces the computed total. For example,
			// type 0 = 10000 with type 7 = 12000 gives totAm 12000.
			int priceAmount = getAmount(transaction, 7);
			totAm = priceAmount > 0 ? priceAmount : totAm;
		}

		// The base amount is the total less cashback, tip and, with card data only, surcharge.
		// Example: total 10000, cashback 2000, tip 500, surcharge 100 gives "7400". nonZero turns
		// zero or negative results into null.
		receiptVo.setAmount(nonZero(totAm - cbAm - tipAm - (hasCardData ? surchargeAm : 0)));
		receiptVo.setCbAmount(nonZero(cbAm));
		receiptVo.setTipAmount(nonZero(tipAm));
		receiptVo.setTotAmount(nonZero(totAm));
		receiptVo.setSurchargeAmount(nonZero(surchargeAm));
		receiptVo.setReceiptStatus(receiptStatus);
		if (request != null) {
			receiptVo.setPosRef(request.getPosReference());
			receiptVo.setCashierRef(request.getCashierRef());
			receiptVo.setPreAuthId(request.getPreAuthCode());
			receiptVo.setOrgRequestType(getServiceTypeDescr(request.getServiceName(), request.getEntryMode()));
		}
		receiptVo.setReceiptType(receiptType);
		if (request != null) {
			receiptVo.setCurrencyStr(apiConfigHelper != null ? apiConfigHelper.getCurrencyTypeDescr(request.getCurrency()) : null);
			// Prefers the auth code sent in the request and falls back to the FinancialResponse
			// authorisation code only when the request has none.
			receiptVo.setAuthRef(request.getAuthCode() == null && response instanceof FinancialResponse ?
					((FinancialResponse)response).getAuthorizationCode() : request.getAuthCode());
			receiptVo.setStan(String.valueOf(request.getStan()));
			// Any non-zero offline mode reports session "0". For example, offline mode 1 with
			// session 57 gives "0".
			receiptVo.setSessionNum(String.valueOf(request.getOfflineMode() != 0 ? 0 : request.getSession()));
		}
		// getMerchant never returns null, falling back to an empty Merchant. On card receipts the
		// merchant id is later replaced by the acquirer's merchant id.
		receiptVo.setMerchantId(String.valueOf(getMerchant().getMerchantId()));
		receiptVo.setTermId(String.valueOf(getMerchant().getTerminalId()));
		if (request != null)
			receiptVo.setOfflineMode(request.getOfflineMode());
		receiptVo.setApproved(transaction.isApproved());
		receiptVo.setCanceled(false);
		// Default VAT flag; addAdditionalReceiptData overwrites it when additional data is
		// present.
		receiptVo.setVatOnReceipt(1);
		if (request != null) {
			receiptVo.setCardOwnerID(request.getCardOwnerID());
			receiptVo.setCardToken(request.getCardToken());
			receiptVo.setArn(request.getArn());
			receiptVo.setReferenceCardNoScreened(request.getReferenceCardNoScreened());
		}

		// Without card data the request timestamp is ignored and the process start time is used,
		// or the current time when there is no request; with card data, a timestamp of 0 also
		// falls back to process start.
		long timeStamp = hasCardData ? request.getTimeStamp() : 0;
		Date transDateTime = new Date(timeStamp != 0 ? timeStamp :
				(request != null ? request.getProcessStart() : System.currentTimeMillis()));

		receiptVo.setTransDateTime(receiptDateFormat.format(transDateTime));

		if (hasCardData) {
			LOG.debug("timestamp: " + timeStamp);
			LOG.debug((timeStamp != 0 ? "TimeStamp" : "ProcessStart") + " time: " + transDateTime.toString());
			// Collapses a run of seven spaces in the formatted date into one space.
			receiptVo.setTransDateTime(receiptVo.getTransDateTime().replaceAll("       ", " "));

			// get response code
			String responseCode = response instanceof AcquirerResponse ? getResponseCode(transaction) : null;
			// getResponseCode may have returned null for a "00" on an unapproved transaction, so
			// such receipts also get the configured missing-code text.
			if (responseCode == null) {
				responseCode = responseCodeMissingText;
			}

			// get response texts
			try {
				// getResponseCode has already run, so a "00" on an unapproved transaction has been
				// cleared on the response itself. getResponseText then returns null for it, and
				// all response texts stay unset. A missing message is only logged and the receipt
				// continues.
				String[] responseTexts = getResponseText(transaction);
				if(responseTexts != null) {
					receiptVo.setResponseTextShort(responseTexts[0]);
					receiptVo.setResponseTextLong(responseTexts[1]);
					receiptVo.setResponseTextPrint(responseTexts[2]);
					if (response instanceof AcquirerResponse)
						receiptVo.setResponseTextHost(((AcquirerResponse)response).getResponseText());
				}
			}
			catch (MessageNotFoundException e) {
				LOG.warn("Failed to get messages for response code " + responseCode, e);
			}

			// Logic to alter the response code under certain conditions:
			if (additionalTransactionData != null && "OFFLINE".equals(additionalTransactionData.getAuthorisationMethod())
					&& transaction.isApproved() && !"Y1".equals(responseCode) && !"Y3".equals(responseCode)) {
				// The check runs after the missing-code substitution. An approved
				// offline-authorised transaction with "00", or with the missing-code text, becomes
				// "__", while "Y1" and "Y3" are kept.
				responseCode = "__";
			}

			receiptVo.setResponseCode(responseCode);

			// get the card issuer
			CardIssuer issuer = request.getTrackData().getCardIssuer();
			receiptVo.setCardIssNumber(String.valueOf(issuer.getAcquirerIssuerId()));
			// Overwrites the merchant id taken from the data store with the acquirer's merchant
			// id.
			receiptVo.setMerchantId(String.valueOf(issuer.getAcquirer().getAcquirerMerchantId()));
			receiptVo.setCardIssName(issuer.getIssuerName());
			if (additionalTransactionData != null) {
				receiptVo.setCardProductName(additionalTransactionData.getCardProductName());
			}
			receiptVo.setFinancialInstitution(issuer.getIssuerName());
			String rawPan = request.getTrackData().getPan();
			// The same raw PAN feeds both fields. CardNo only gets the PAN-rule formatting, while
			// CardNoScreen also applies the issuer's screen rule.
			receiptVo.setCardNo(getPANFixed(rawPan, issuer));
			receiptVo.setCardNoScreened(getPANScreened(rawPan, issuer));

			String expireDate = request.getTrackData().getExpireDate();
			if (expireDate != null) {
				try {
					// The expiry is parsed with getDate_YYMM and reformatted with
					// convertDate_MM_YYYY. A parse failure is logged and leaves ExpireDate unset.
					receiptVo.setExpireDate(Utilities.convertDate_MM_YYYY(Utilities.getDate_YYMM(expireDate)));
				} catch (ParseException e) {
					LOG.warn("Failed to read expire date", e);
				}
			}
			receiptVo.setAcquirerStr(issuer.getAcquirer().getAcquirerName());
			receiptVo.setRetrievalReferenceNumber(
					additionalTransactionData == null ? null : additionalTransactionData.getRetrievalReferenceNumber());
		}

		// Runs last and for every receipt, so its values replace earlier ones such as the VAT flag
		// and the retrieval reference number.
		addAdditionalReceiptData(transaction, receiptVo);
		return receiptVo;
	}

	private static String nonZero(int value) {
		// Zero or negative values become null and positive ones their decimal string: 0 gives
		// null, 250 gives "250".
		return value > 0 ? String.valueOf(value) : null;
	}

	private void addAdditionalReceiptData(Transaction transaction, ReceiptVo receiptVo) {
		AdditionalTransactionData addTransData = transaction.getAdditionalTransactionData();

		if (addTransData == null) {
			LOG.debug("No additional data on transaction");
			return;
		}

		// Loyalty card
		if (addTransData.getLoyaltyCardNo() != null) {
			receiptVo.setLoyaltyCardNo(addTransData.getLoyaltyCardNo());
		}
		// Replaces the default VAT flag of 1 with the transaction's own value.
		receiptVo.setVatOnReceipt(addTransData.getVatOnReceipt());

		// Card tech fields:
		receiptVo.setAid(addTransData.getAid());
		receiptVo.setTerminalVerificationResults(addTransData.getTerminalVerificationResults());
		receiptVo.setTransactionStatusInformation(addTransData.getTransactionStatusInformation());
		receiptVo.setCryptogram(addTransData.getAtc());
		receiptVo.setRetrievalReferenceNumber(addTransData.getRetrievalReferenceNumber());

		receiptVo.setDriverNumber(addTransData.getDriverNumber());
		receiptVo.setVehicleId(addTransData.getVehicleId());
		receiptVo.setMileage(addTransData.getMileage());

		receiptVo.setPosEntryMode(addTransData.getPosEntryMode());
		receiptVo.setVerificationMethod(addTransData.getVerificationMethod());

		receiptVo.setAuthorisationMethod(addTransData.getAuthorisationMethod());
		receiptVo.setAuthorisingEntity(addTransData.getAuthorisingEntity());
		receiptVo.setTransactionType(addTransData.getTransactionType());
		receiptVo.setAbortReason(addTransData.getAbortReason());
		receiptVo.setAtc(addTransData.getAtc());
		receiptVo.setAed(addTransData.getAed());
		receiptVo.setPsn(addTransData.getPsn());

		// Account selection
		receiptVo.setAccountOption(addTransData.getAccountType());
	}

	/**
	 * Emits each tag in a fixed order by concatenating TagUtils.prepareParameter results for the
	 * given profile, so the position of a call here decides where its tag appears in the output.
	 */
	public String buildReceipt(int profileId, ReceiptVo responseParams) {
		StringBuffer respText = new StringBuffer();

		respText.append(tagUtils.prepareParameter(String.valueOf(responseParams.getReceiptStatus()), "ReceiptStatus", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getPosRef(), "PosRef", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getTotAmount(), "TotAmount", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getCbAmount(), "CashBackAmount", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getTipAmount(), "TipAmount", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getSurchargeAmount(), "SurchargeAmount", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getPreAuthId(), "PreAuthId", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getCardOwnerID(), "CardOwnerID", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getCardToken(), "CardToken", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getArn(), "ARN", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getOrgRequestType(), "OrgReqType", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseCode(), "ResponseCode", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextLong(), "ResponseTextL", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextShort(), "ResponseTextS", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextPrint(), "ResponseTextP", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextHost(), "ResponseTextR", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getReceiptType(), "ReceiptType", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getCurrencyStr(), "CurrencyStr", profileId));
		// The formatted amount tags are derived from the string amounts already in the ReceiptVo,
		// which may be null when the amount was zero.
		respText.append(tagUtils.prepareParameter(Utilities.convertToNOKFormat(responseParams.getTotAmount()), "TotAmountF", profileId));
		respText.append(tagUtils.prepareParameter(Utilities.convertToNOKFormat(responseParams.getCbAmount()), "CashBackAmountF", profileId));
		respText.append(tagUtils.prepareParameter(Utilities.convertToNOKFormat(responseParams.getTipAmount()), "TipAmountF", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getAuthRef(), "AuthRef", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getCardIssNumber(), "CardIssNumber", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getCardIssName(), "CardIssName", profileId));

		String cardNo = responseParams.getCardNo();

		// CardNo is masked only when the issuer number appears in nonMaskedAqcuirerIssuers. A null
		// issuer number, as on card-less receipts, never matches, so CardNo passes through
		// unchanged.
		if(!shouldPanBeMaskedOffline(responseParams.getCardIssNumber())){
			cardNo = getMaskedPan(cardNo);
		}
		respText.append(tagUtils.prepareParameter(cardNo, "CardNo", profileId));

		respText.append(tagUtils.prepareParameter(responseParams.getCardNoScreened(), "CardNoScreen", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getExpireDate(), "ExpireDatePr", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getAcquirerStr(), "AcquirerStr", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getMerchantId(), "MerchantId", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getTermId(), "TermId", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getTransDateTime(), "TransDateTime", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getExtra(), "RespExtra", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getStan(), "StanOnReceipt", profileId));
		// Card technology tags:
		respText.append(tagUtils.prepareParameter(responseParams.getAid(), "AidOnReceipt", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getTerminalVerificationResults(), "TvrOnReceipt", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getTransactionStatusInformation(), "TsiOnReceipt", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getCryptogram(), "CryptogramOnReceipt", profileId));

		// Session number only when enabled
		if (includeSessionNumberInResponse)
			respText.append(tagUtils.prepareParameter(responseParams.getSessionNum(), "Session", profileId));

		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextS1(), "ResponseTextS1", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextS2(), "ResponseTextS2", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextS3(), "ResponseTextS3", profileId));
		respText.append(tagUtils.prepareParameter(responseParams.getResponseTextS4(), "ResponseTextS4", profileId));

		// The VAT flag is always emitted, because String.valueOf turns the int into text even when
		// it is 0.
		respText.append(tagUtils.prepareParameter(String.valueOf(responseParams.getVatOnReceipt()), "VATOnReceipt", profileId));

		respText.append(tagUtils.prepareParameter(responseParams.getLoyaltyCardNo(), "LoyaltyCardNo", profileId));

		return respText.toString();
	}

	/**
	 * Screen PAN using the given issuer. Screen rule 0 keeps the PAN, screen rule 1 replaces
	 * the leading digits with the issuer's screen character and screen rule 2 drops them;
	 * the last screen value digits are kept. For a screen value greater or equal to the
	 * PAN length, the whole PAN is kept.
	 *
	 * @param pan the PAN
	 * @param issuer the issuer
	 * @return screened PAN, or null if PAN or issuer is null or the screen rule is unknown
	 */
	public String getPANScreened(String pan, CardIssuer issuer) {
		if (issuer == null ||
				(issuer.getScreenRule() != 0 &&
						issuer.getScreenRule() != 1 &&
						issuer.getScreenRule() != 2)) {
			return null;
		}

		int panRule = issuer.getPanRule();
		if (pan != null) {
			if (issuer.getScreenRule() == 0) {
				return getPANFixed(pan, issuer);
			}
			else {
				// Screen the PAN
				int panLength = panRule == 2 ? pan.length() - 1 : pan.length();
				int screenVal = issuer.getScreenValue();
				if (screenVal < panLength) {
					String panScr = pan.substring(panLength - screenVal);
					// Screen rule 2, or rule 1 without a screen character, returns only the kept
					// tail with no padding. For example, "…3456" gives "3456".
					if (issuer.getScreenRule() == 1) {
						String screenChar = issuer.getScreenChar();
						if (screenChar != null) {
							StringBuffer panBuf = new StringBuffer();
							for (int i = screenVal; i < panLength; i++) {
								panBuf.append(screenChar);
							}
							panBuf.append(panScr);
							panScr = panBuf.toString();
						}
					}
					return getPANFixed(panScr, issuer);
				}
				// When the screen value covers the whole length, the PAN is returned as given,
				// without the PAN-rule dash.
				return pan;
			}
		}
		return null;
	}

	// For PAN rule 2, insert '-' before the last digit of the PAN
	private String getPANFixed(String pan, CardIssuer issuer) {
		if (pan == null || issuer == null) return null;
		// Example: with PAN rule 2, "4567" becomes "456-7"; any other rule returns the PAN
		// unchanged.
		if (issuer.getPanRule() == 2) {
			return pan.substring(0, pan.length() - 1) + "-" +
					pan.substring(pan.length() - 1);
		} else {
			return pan;
		}
	}

	private int getAmount(Transaction transaction, int type) {

		// A DeletePreAuth request reports 0 for every amount type.
		if(transaction.getRequest() != null && "DeletePreAuth".equalsIgnoreCase(transaction.getRequest().getServiceName())) {
			return 0;
		}

		//If response amount is present
		//use this for receipt instead of sent request amount
		if(type == 0 &&
				transaction.getResponse() instanceof FinancialResponse &&
				((FinancialResponse)transaction.getResponse()).getAmount() > 0) {
			return ((FinancialResponse)transaction.getResponse()).getAmount();
		}

		if (transaction.getRequest() == null)
			return 0;
		Iterator amounts = transaction.getRequest().getAmounts().iterator();
		while (amounts.hasNext()) {
			Amount amount = (Amount)amounts.next();
			// The first amount of the requested type wins when types repeat; if none matches, the
			// result is 0.
			if (amount.getType() == type)
				return amount.getValue();
		}
		return 0;
	}

	private String getReceiptType(Transaction transaction, String responseCode, boolean checkError) {
		ServerRequest request = transaction.getRequest();

		// Legacy path: a request with track data is required.
		if (useNewReceipt) {
			return getReceiptType(transaction, responseCode, checkError, useNewReceipt);
		}

		String serviceName = request.getServiceName();
		// When checkError is set, any unsuccessful transaction gets receipt type 199 before the
		// service is looked up.
		if (checkError && !transactionWasSuccessful(transaction, responseCode, serviceName))
			return String.valueOf(199);
		boolean isManualReversal = serviceName.equals("ManReversal");
		if (isManualReversal) {
			// A manual reversal is classified by the service it reverses, and the flag selects the
			// reversal print rules below.
			serviceName = ((ReversalInvocation) request).getOriginalServiceName();
		}
		if (serviceName.equals("DeletePreAuth"))
			apiConfigHelper.getServiceTypeByDescrL(serviceName).setServiceTypeDescrS("CP");
		String serviceTypeDescriptionS = apiConfigHelper.getServiceTypeByDescrL(serviceName).getServiceTypeDescrS();
		CardIssuer issuer = request.getTrackData().getCardIssuer();
		CardService cardService = issuer.getService(serviceTypeDescriptionS);
		if (cardService == null) {
			LOG.error("Service \"" + serviceTypeDescriptionS + "\" not set up for issuer " + issuer.getIssuerId() +
					", receipt data not complete");
			// Without a matching card service the receipt type is null, and createReceiptVo stores
			// that null.
			return null;
		}
		int receiptType = 0;
		// The null-safe description is used only in the log label built below; the service lookup
		// has already used the original value.
		serviceTypeDescriptionS = serviceTypeDescriptionS == null ? "" : serviceTypeDescriptionS;
		if (serviceName.equals("Withdrawal")) {
			receiptType = wdReceiptType(cardService, isManualReversal);
		} else {
			if (serviceName.equals("Cash")) {
				receiptType = 10;
			} else {
				if (isManualReversal) {
					// A manual reversal of a transaction whose original offline mode was non-zero,
					// and which was not PIN-offline, uses the offline reversal print rule.
					if (((ReversalInvocation) request).getOriginalOfflineMode() != 0 &&
							!pinOffline(transaction)) {
						receiptType = cardService.getOfflineReversalPrintRule();
						serviceTypeDescriptionS += "/offrev";
					} else {
						receiptType = cardService.getReversalPrintRule();
						serviceTypeDescriptionS += "/reversal";
					}
				} else {
					if (serviceName.equals("ClosePreAuth") || (serviceName.equals("DeletePreAuth"))) {
						receiptType = 11;
						LOG.info("receipt-logic intercepted for ClosePreAuth, using (basic Online 'PIN') template: " + receiptType);
					}
					else {
						// No CVM
						if (noCVM(transaction)) {
							receiptType = cardService.getPrintRule();
							LOG.info("No CVM detected getting print rule " + receiptType);
						// PIN is Off-Line
						} else if (request.getOfflineMode() != 0 && !pinOffline(transaction)
								|| isCombinedCVM(transaction)) {
							// Because && binds tighter than ||, this branch is taken for offline
							// mode without offline PIN, or for any combined CVM.
							receiptType = cardService.getOfflinePrintRule();
							serviceTypeDescriptionS += "/offline";
						} else { // SIGNATURE and PIN is On-Line
							receiptType = cardService.getPrintRule();
							serviceTypeDescriptionS += "/normal";
						}
					}
				}
			}
		}
		LOG.info("Receipt type (" + serviceTypeDescriptionS + "):" + receiptType);
		return String.valueOf(receiptType);
	}

	private boolean transactionWasSuccessful(Transaction transaction, String responseCode, String serviceName) {
		// Fails for TechReversal, for unapproved transactions, and for a non-null code other than
		// "00" that getAcquirerResponse rejects. Example: approved with "Y3" succeeds, approved
		// with "05" fails, and approved with a null code succeeds.
		return !(serviceName.equals("TechReversal") || !transaction.isApproved() ||
				(responseCode != null && !responseCode.equals("00") && !getAcquirerResponse(responseCode)));
	}

	public String getReceiptType(Transaction transaction, String responseCode, boolean checkError, boolean useNewReceiptUtils) {
		LOG.debug("Using new receipt handling");
		ServerRequest request = transaction.getRequest();
		String serviceName = request.getServiceName();

		// Unlike the legacy path, the success check always runs here, and only a response status
		// code of 3 turns a failure into 198 instead of 199.
		if (!transactionWasSuccessful(transaction, responseCode, serviceName)) {
			if (transaction.getResponse() != null && transaction.getResponse().getStatusCode() == 3) {
				return String.valueOf(198);
			}
			return String.valueOf(199);
		}

		switch (serviceName) {
			case "Purchase":
				return String.valueOf(201);
			case "PurchaseWithCashBack":
				return String.valueOf(201);
			case "PreAuth":
				return String.valueOf(201);
			case "PreAuthAdjust":
				return String.valueOf(201);
			case "Withdrawal":
				// Withdrawal still depends on the issuer's card-service print rule, mapped through
				// wdReceiptType.
				return String.valueOf(wdReceiptType(serviceName, request));
			case "Return":
				return String.valueOf(5);
			case "Deposit":
				// A deposit with a positive type-7 amount gets receipt type 16; otherwise it gets
				// 8.
				if (request.getAmountByType(request.getAmounts(), 7) > 0)
					return String.valueOf(16);
				else
					return String.valueOf(8);
			case "Balance":
				return String.valueOf(9);
			case "Verification":
				return String.valueOf(9);
			case "ClosePreAuth":
				return String.valueOf(11);
			case "DeletePreAuth":
				return String.valueOf(11);
			case "Activation":
				return String.valueOf(12);
			case "VoidActivation":
				return String.valueOf(202);
			case "ManReversal":
				return String.valueOf(202);
			case "Cash":
				return String.valueOf(10);
			default:
				return String.valueOf(199);
		}
	}

	private boolean getAcquirerResponse(String responseCode) {
		// Non-"00" codes that transactionWasSuccessful still accepts as success.
		switch(responseCode){
			case "Y1":
				return true;
			case "Y3":
				return true;
			case "01":
				return true;
			case "08":
				return true;
			case "11":
				return true;
			default: return false;
		}
	}

	private int wdReceiptType(String serviceName, ServerRequest request) {
		// Resolves the service's short description, then the issuer's card service for it, before
		// mapping the print rule.
		ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrL(serviceName);
		CardService cardService = request.getTrackData().getCardIssuer().getService(serviceType.getServiceTypeDescrS());
		return wdReceiptType(cardService, false);
	}

	private int wdReceiptType(CardService cardService, boolean isManualReversal) {
		// Print rule 1 maps to 13, 3 to 14 and 4 to 15. For example, a reversal whose reversal
		// print rule is 4 gets 15. Any other value is logged and replaced by the normal print
		// rule, even for a reversal.
		int orgPrintRule = (isManualReversal ? cardService.getReversalPrintRule() : cardService.getPrintRule());
		switch(orgPrintRule) {
			case 1:
				orgPrintRule = 13;
				LOG.info("Receipt type for Withdrawal PIN: " + orgPrintRule);
				break;
			case 3:
				orgPrintRule = 14;
				LOG.info("Receipt type for Withdrawal Signature: " + orgPrintRule);
				break;
			case 4:
				orgPrintRule = 15;
				LOG.info("Receipt type for Withdrawal Reversal: " + orgPrintRule);
				break;
			default:
				LOG.error("Unexpected print rule for WD " + (isManualReversal?"(reversal)":"") + ": " + orgPrintRule);
				orgPrintRule = cardService.getPrintRule();
		}
		return orgPrintRule;
	}

	// Check the Additional TransactionData if there was No CVM
	private boolean noCVM(Transaction transaction) {
		// All three CVM checks compare case-insensitively, so missing additional data or a null
		// verification method yields false.
		return (transaction.getAdditionalTransactionData() != null
				&& "/".equalsIgnoreCase(transaction.getAdditionalTransactionData().getVerificationMethod()));
	}

	// Check the Additional TransactionData if the PIN was OFF-LINE
	private boolean pinOffline(Transaction transaction) {
		return (transaction.getAdditionalTransactionData() != null
				&& "a".equalsIgnoreCase(transaction.getAdditionalTransactionData().getVerificationMethod()));
	}

	// Check the Additional TransactionData if there was a combined PIN or Signature Verification
	private boolean isCombinedCVM(Transaction transaction) {
		return (transaction.getAdditionalTransactionData() != null
				&& "b".equalsIgnoreCase(transaction.getAdditionalTransactionData().getVerificationMethod()));
	}

	private String[] getResponseText(Transaction transaction) throws MessageNotFoundException {
		int eventId = 0;
		// TechReversal uses event 3998. With no response the event is 1700 when approved and 1511
		// otherwise. An AcquirerResponse maps its code through EventUtils. Other response types,
		// or a null acquirer code, give no texts.
		if ("TechReversal".equals(transaction.getRequest().getServiceName()))
			eventId = 3998;
		else if (transaction.getResponse() == null)
			eventId = transaction.isApproved() ? 1700 : 1511;
		else if (transaction.getResponse() instanceof AcquirerResponse) {
			String responseCode = ((AcquirerResponse)transaction.getResponse()).getResponseCode();
			if (responseCode == null)
				return null;
			eventId = EventUtils.getEventId(responseCode);
		}
		else
			return null;
		if (messageHelper != null) {
			// Returns short, long and print texts in that order; createReceiptVo reads them by
			// these indexes.
			String[] messageText = new String[]{messageHelper.getMessage(eventId, "short"),
					messageHelper.getMessage(eventId, "long"),
					messageHelper.getMessage(eventId, "print")
			};
			return messageText;
		}
	return null;
	}

	private String getServiceTypeDescr(String serviceTypeId, int entryMode) {
		// TechReversal never has an original request type. With entry mode 0, a configured manual
		// description is preferred over the short description.
		ServiceType serviceType = "TechReversal".equalsIgnoreCase(serviceTypeId) ?
				null : apiConfigHelper.getServiceTypeByDescrL(serviceTypeId);
		return serviceType == null ? null :
				(entryMode == 0 && serviceType.getServiceTypeManualDescr() != null ?
						serviceType.getServiceTypeManualDescr() :
						serviceType.getServiceTypeDescrS());
	}

	/**
	 * @param suggestedProfileId as returned from card service
	 * @return the ID of the profile to use:
	 * - if configured receiptProfile property is non-null, return this
	 * - else use suggested profile if non-zero
	 * - else use DEFAULT_RECEIPT_PROFILE
	 */
	public int getProfileIdToUse(int suggestedProfileId) {
		int profileIdToUse = DEFAULT_RECEIPT_PROFILE;
		// Example: configured 3 with suggested 5 gives 3; nothing configured with suggested 5
		// gives 5; nothing configured with suggested 0 gives 2.
		if (receiptProfile != null)
			profileIdToUse = receiptProfile;
		else if (suggestedProfileId != 0)
			profileIdToUse = suggestedProfileId;
		else {
			LOG.warn("getProfileIdToUse() could not decide which profile to use. Uses default");
		}
		LOG.debug("getProfileIdToUse() returns [" + profileIdToUse + "] for suggestedProfileId = [" + suggestedProfileId +
				"] and configured receiptProfile = [" + receiptProfile + "]");
		return profileIdToUse;
	}

	private boolean shouldPanBeMaskedOffline(String issuer){
		// Returns true when the issuer is absent from the list. Entries are not trimmed, so with
		// "12, 34" the issuer "34" does not match " 34".
		return !Arrays.asList(nonMaskedAqcuirerIssuers.split(",")).contains(issuer);
	}

	private String getMaskedPan(String pan){
		LOG.debug("Getting masked pan");
		// Null or empty input gives "". A PAN already containing "_" is returned as is, so masking
		// twice changes nothing.
		if(pan == null || pan.equals("")){
			return "";
		} else if(pan.contains("_")){
			LOG.debug("Masked PAN already contained _ at: " +pan.indexOf("_"));
			return pan;
		} else {
			StringBuilder maskedPan = new StringBuilder();
			for(int i = 0; i < pan.length(); i++) {
				// Keeps the first 6 and last 4 characters and replaces each middle character with
				// "__ ". A 16-digit PAN becomes 6 digits, six "__ " groups and 4 digits. A PAN of
				// 10 characters or fewer is kept whole.
				maskedPan.append(i < 6 || i > pan.length()-5 ? pan.charAt(i) : "__ ");
			}
			return maskedPan.toString();
		}

	}

	public String getResponseCode(Transaction transaction) {
		// The caller must ensure the response is an AcquirerResponse; createReceiptVo checks this
		// before calling.
		AcquirerResponse response = (AcquirerResponse)transaction.getResponse();
		String responseCode = response.getResponseCode();
		// handle missing response code
		if(responseCode != null && responseCode.equals("00") && !transaction.isApproved()) {
			response.setResponseCode(null);
			return null;
		}
		return responseCode;
	}

	protected Merchant getMerchant() {
		try {
			// A NullPointerException, as when no data store is set, or a DataAccessException is
			// logged, and an empty Merchant is returned so the receipt can still be built.
			return dataStore.getMerchant();
		}
		catch (NullPointerException e) {
			LOG.warn("Missing database", e);
		}
		catch (DataAccessException e) {
			LOG.warn("Error getting merchant from database", e);
		}
		return new Merchant();
	}
}

/*
 * Decodes the payload of a terminal Response into typed fields in one pass inside the constructor.
 * The bytes are unpacked into a jPOS TLVList, parseResponseData reads each known tag through
 * TLVHelper, and the list is then logged with tag names. Most tags are read only after a presence
 * check, so absent ones keep their defaults. EMV binary objects are kept as raw byte arrays, the
 * application id and effective date as lowercase hex text, and the transaction date and time as a
 * Date. After construction only setEchoData changes a field.
 */
package com.obvoza.pospay.client.telium.response;

import com.obvoza.pospay.client.telium.interfaceconstants.AuthorizationMethod;
import com.obvoza.pospay.client.telium.interfaceconstants.CustomerIdentityCheckRequestedOption;
import com.obvoza.pospay.client.telium.interfaceconstants.IdMethod;
import com.obvoza.pospay.client.telium.interfaceconstants.OnlineIndicator;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionStatus;
import com.obvoza.pospay.client.telium.tlv.TLVException;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.jpos.iso.ISOException;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The final answer of the terminal to a request (approved, declined or cancelled). Parses the TLV
 * payload of the response; any field whose tag is absent stays null, 0 or false (the PAN sequence
 * number and the TMS update status stay -1). An empty payload is allowed.
 */
public class CompleteResponse {
	private static final Logger LOG = LoggerFactory.getLogger(CompleteResponse.class);
	/**
	 * Pattern of the TRANSACTION_DATE_TIME value; a value that does not fit leaves
	 * transactionDateTime null.
	 */
	private static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";

	/**
	 * Kept so callers can still reach the raw response through getResponse.
	 */
	private final Response response;

	private TransactionStatus transactionStatus;
	/**
	 * Boxed so that a missing echo tag stays null instead of 0; setEchoData can fill it later.
	 */
	private Long echoData;
	private long transactionId;
	private boolean cancelApproved;
	private AuthorizationMethod authorizationMethod;
	private IdMethod idMethod;
	private OnlineIndicator onlineIndicator;
	private CustomerIdentityCheckRequestedOption customerIdentityCheckRequestedOption;
	private String authorizationResponseCode;
	private String authorizationCode;
	private String maskedPan;
	private int issuerId;
	private String entryMode;
	private String posEntryMode;
	private boolean fallback;
	private String contactless;
	private int applicationTransactionCounter;
	private int panSequenceNumber = -1;
	private byte[] applicationCryptogram;
	private byte[] transactionStatusInformation;
	private byte[] terminalVerificationResults;
	private byte[] cardVerificationResult;
	private String payementApplicationLabel;
	private String applicationId;
	private String applicationEffectiveDate;
	private String accountOption;
	private int baxVersionNumber;
	private int loar;
	private byte[] p48;
	private String p44;
	private int tmsUpdateStatus = -1;
	private Date transactionDateTime;

	/**
	 * Throws TLVException when the data is not valid TLV.
	 */
	public CompleteResponse(Response response) {
		this.response = response;

		TLVList tlv = new TLVList();
		// A null payload skips unpacking and leaves an empty list, so every field keeps its
		// default.
		if (response.getData() != null) {
			try {
				tlv.unpack(response.getData());
			} catch (ISOException e) {
				String msg = "Could not parse TLV data";
				LOG.debug(msg, e);
				// The parse error is logged at debug and rethrown as TLVException, so no
				// half-built object is returned.
				throw new TLVException(msg, e);
			}
		}

		// Fields are filled before the list is logged, so a failure while reading a tag aborts
		// construction before the log line.
		parseResponseData(tlv);
		// Logs at info every known tag present, masked PAN and application cryptogram included,
		// with values in hex.
		LOG.info(TLVTag.printableTlvList(tlv));
	}

	private void parseResponseData(TLVList tlv) {
		TLVHelper tlvHelper = new TLVHelper();

		if (tlv.hasTag(TLVTag.TRANSACTION_STATUS.getId())) {
			// The two-byte status is read as a number and then mapped to the enum.
			transactionStatus = TransactionStatus.getByValue(tlvHelper.getInt(tlv, TLVTag.TRANSACTION_STATUS));
		}
		if (tlv.hasTag(TLVTag.ECHO_DATA.getId())) {
			echoData = tlvHelper.getLong(tlv, TLVTag.ECHO_DATA);
		}
		// Read without a presence check, unlike the other tags, so TLVHelper decides what an
		// absent transaction id gives. The six BCD bytes hold 12 digits, e.g. 00 00 12 34 56 78
		// gives 12345678.
		transactionId = tlvHelper.getLongFromBCD(tlv, TLVTag.TRANSACTION_ID);
		if (tlv.hasTag(TLVTag.CANCEL_RESPONSE.getId())) {
			cancelApproved = tlvHelper.getBoolean(tlv, TLVTag.CANCEL_RESPONSE);
		}
		if (tlv.hasTag(TLVTag.AUTHORIZATION_METHOD.getId())) {
			// Authorization method, id method and online indicator are one-character codes mapped
			// to their enums.
			authorizationMethod = AuthorizationMethod.getByValue(tlvHelper.getChar(tlv, TLVTag.AUTHORIZATION_METHOD));
		}
		if (tlv.hasTag(TLVTag.ID_METHOD.getId())) {
			idMethod = IdMethod.getByValue(tlvHelper.getChar(tlv, TLVTag.ID_METHOD));
		}
		if (tlv.hasTag(TLVTag.ONLINE_INDICATOR.getId())) {
			onlineIndicator = OnlineIndicator.getByValue(tlvHelper.getChar(tlv, TLVTag.ONLINE_INDICATOR));
		}
		if (tlv.hasTag(TLVTag.CUSTOMER_IDENTITY_CHECK_REQUESTED.getId())) {
			customerIdentityCheckRequestedOption = CustomerIdentityCheckRequestedOption
					.getByValue(tlvHelper.getInt(tlv, TLVTag.CUSTOMER_IDENTITY_CHECK_REQUESTED));
		}
		if (tlv.hasTag(TLVTag.AUTHORIZATION_RESPONSE_CODE.getId())) {
			authorizationResponseCode = tlvHelper.getString(tlv, TLVTag.AUTHORIZATION_RESPONSE_CODE);
		}
		if (tlv.hasTag(TLVTag.AUTHORIZATION_CODE.getId())) {
			authorizationCode = tlvHelper.getString(tlv, TLVTag.AUTHORIZATION_CODE);
		}
		if (tlv.hasTag(TLVTag.PAN.getId())) {
			// PAN is a variable-size string whose room includes a trailing 0x00, so the text is
			// cut at the first NUL.
			maskedPan = cutAtNull(tlvHelper.getString(tlv, TLVTag.PAN));
		}
		if (tlv.hasTag(TLVTag.ISSUER_ID.getId())) {
			issuerId = tlvHelper.getInt(tlv, TLVTag.ISSUER_ID);
		}
		if (tlv.hasTag(TLVTag.ENTRY_MODE.getId())) {
			entryMode = tlvHelper.getString(tlv, TLVTag.ENTRY_MODE);
		}
		if (tlv.hasTag(TLVTag.POS_ENTRY_MODE.getId())) {
			posEntryMode = tlvHelper.getString(tlv, TLVTag.POS_ENTRY_MODE);
		}
		if (tlv.hasTag(TLVTag.FALLBACK.getId())) {
			fallback = tlvHelper.getBoolean(tlv, TLVTag.FALLBACK);
		}
		if (tlv.hasTag(TLVTag.CONTACTLESS.getId())) {
			contactless = tlvHelper.getString(tlv, TLVTag.CONTACTLESS);
		}
		if (tlv.hasTag(TLVTag.APPLICATION_TRANSACTION_COUNTER.getId())) {
			applicationTransactionCounter = tlvHelper.getInt(tlv, TLVTag.APPLICATION_TRANSACTION_COUNTER);
		}
		if (tlv.hasTag(TLVTag.PAN_SEQUENCE_NUMBER.getId())) {
			panSequenceNumber = tlvHelper.getInt(tlv, TLVTag.PAN_SEQUENCE_NUMBER);
		}
		// These four EMV objects are taken as raw bytes without a presence check; getValue gives
		// null for a missing tag, the same result printableTlvList tests for.
		applicationCryptogram = tlv.getValue(TLVTag.APPLICATION_CRYPTOGRAM.getId());
		transactionStatusInformation = tlv.getValue(TLVTag.TRANSACTION_STATUS_INFORMATION.getId());
		terminalVerificationResults = tlv.getValue(TLVTag.TERMINAL_VERIFICATION_RESULTS.getId());
		cardVerificationResult = tlv.getValue(TLVTag.CARD_VERIFICATION_RESULT.getId());
		if (tlv.hasTag(TLVTag.APPLICATION_LABEL.getId())) {
			payementApplicationLabel = tlvHelper.getString(tlv, TLVTag.APPLICATION_LABEL);
		}
		if (tlv.hasTag(TLVTag.APPLICATION_ID.getId())) {
			// The application id bytes become lowercase hex, e.g. bytes 0xA0 0x12 give "a012";
			// mergeServerRequest copies this text into the Track.
			applicationId = new String(Hex.encodeHex(tlv.getValue(TLVTag.APPLICATION_ID.getId())));
		}
		if (tlv.hasTag(TLVTag.APPLICATION_EFFECTIVE_DATE.getId())) {
			// The effective date is kept as the hex of its three bytes, e.g. 0x12 0x34 0x56 gives
			// "123456".
			applicationEffectiveDate = new String(Hex.encodeHex(tlv.getValue(TLVTag.APPLICATION_EFFECTIVE_DATE.getId())));
		}
		if (tlv.hasTag(TLVTag.ACCOUNT_OPTION.getId())) {
			accountOption = tlvHelper.getString(tlv, TLVTag.ACCOUNT_OPTION);
		}
		if (tlv.hasTag(TLVTag.BAX_VERSION_NUMBER.getId())) {
			baxVersionNumber = tlvHelper.getInt(tlv, TLVTag.BAX_VERSION_NUMBER);
		}
		if (tlv.hasTag(TLVTag.LOAR.getId())) {
			loar = tlvHelper.getInt(tlv, TLVTag.LOAR);
		}
		// Field 48 stays as raw bytes and is null when absent.
		p48 = tlv.getValue(TLVTag.ADDITIONAL_DATA_PRIVATE.getId());
		if (tlv.hasTag(TLVTag.ADDITIONAL_RESPONSE_DATA.getId())) {
			p44 = tlvHelper.getString(tlv, TLVTag.ADDITIONAL_RESPONSE_DATA);
		}
		if (tlv.hasTag(TLVTag.TMS_UPDATE_STATUS.getId())) {
			tmsUpdateStatus = tlvHelper.getInt(tlv, TLVTag.TMS_UPDATE_STATUS);
		}
		if (tlv.hasTag(TLVTag.TRANSACTION_DATE_TIME.getId())) {
			String dateTime = tlvHelper.getString(tlv, TLVTag.TRANSACTION_DATE_TIME);
			try {
				// A new SimpleDateFormat is made per call, as that class is not thread-safe; it is
				// lenient by default, so out-of-range fields roll over instead of failing.
				transactionDateTime = new SimpleDateFormat(DATE_TIME_FORMAT).parse(dateTime);
			} catch (ParseException e) {
				// A bad date is only logged and left null; the rest of the response is still used.
				LOG.warn("Could not parse transaction date and time " + dateTime);
			}
		}
	}

	/**
	 * Returns the text before the first NUL, e.g. "123456******1234" followed by NULs becomes
	 * "123456******1234"; with no NUL, or one at index 0, the value comes back unchanged.
	 */
	private String cutAtNull(String value) {
		int idxOfnull = value.indexOf((char) 0);
		if (idxOfnull > 0) {
			return value.substring(0, idxOfnull);
		}
		return value;
	}

	public Response getResponse() {
		return response;
	}

	public TransactionStatus getTransactionStatus() {
		return transactionStatus;
	}

	public Long getEchoData() {
		return echoData;
	}

	/**
	 * Overwrites the echo data read from the payload.
	 */
	public void setEchoData(long echoData) {
		this.echoData = echoData;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public boolean isCancelApproved() {
		return cancelApproved;
	}

	public AuthorizationMethod getAuthorizationMethod() {
		return authorizationMethod;
	}

	public IdMethod getIdMethod() {
		return idMethod;
	}

	public OnlineIndicator getOnlineIndicator() {
		return onlineIndicator;
	}

	public CustomerIdentityCheckRequestedOption getCustomerIdentityCheckRequestedOption() {
		return customerIdentityCheckRequestedOption;
	}

	public String getAuthorizationResponseCode() {
		return authorizationResponseCode;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public String getMaskedPan() {
		return maskedPan;
	}

	public int getIssuerId() {
		return issuerId;
	}

	public String getEntryMode() {
		return entryMode;
	}

	public String getPosEntryMode() {
		return posEntryMode;
	}

	public boolean isFallback() {
		return fallback;
	}

	public String getContactless() {
		return contactless;
	}

	public int getApplicationTransactionCounter() {
		return applicationTransactionCounter;
	}

	public int getPanSequenceNumber() {
		return panSequenceNumber;
	}

	/**
	 * Returns the array itself, not a copy, so changes made by a caller show in this response; the
	 * same holds for the other byte array getters.
	 */
	public byte[] getApplicationCryptogram() {
		return applicationCryptogram;
	}

	public byte[] getTransactionStatusInformation() {
		return transactionStatusInformation;
	}

	public byte[] getTerminalVerificationResults() {
		return terminalVerificationResults;
	}

	public byte[] getCardVerificationResult() {
		return cardVerificationResult;
	}

	public String getPayementApplicationLabel() {
		return payementApplicationLabel;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getApplicationEffectiveDate() {
		return applicationEffectiveDate;
	}

	public String getAccountOption() {
		return accountOption;
	}

	public int getBaxVersionNumber() {
		return baxVersionNumber;
	}

	public int getLoar() {
		return loar;
	}

	public byte[] getP48() {
		return p48;
	}

	public String getP44() {
		return p44;
	}

	public int getTmsUpdateStatus() {
		return tmsUpdateStatus;
	}

	public Date getTransactionDateTime() {
		return transactionDateTime;
	}
}

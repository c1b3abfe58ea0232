package com.obvoza.pospay.client.util;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for creating requests send to POS.
 * 
 * 
 */
public final class RequestBuilder {

	/**
	 * Service codes, sent as the value of parameter r0 to choose the operation.
	 */
	private static final String SERVICE_OPEN_PED = "OP";

	private static final String SERVICE_DEPOSIT = "DE";

	private static final String SERVICE_LATE_DEBIT = "LD";
	
	private static final String SERVICE_LATE_CREDIT = "LC";

	private static final String SERVICE_PURCHASE = "PU";

	private static final String SERVICE_MANUAL_PURCHASE = "MPU";
	
	private static final String SERVICE_PURCHASEWITHCASHBACK = "PC";

	private static final String SERVICE_RETURN = "RT";

	private static final String SERVICE_REVERSAL = "RV";

	private static final String SERVICE_WITHDRAWAL = "WD";

	private static final String SERVICE_BALANCE = "BA";

	private static final String SERVICE_ACTIVATION = "MAC";

	private static final String SERVICE_VERIFICATION = "VER";

	private static final String SERVICE_PREAUTH = "PA";

	/**
	 * Parameter names; every value is wrapped in braces after its name, for example r0{PU}.
	 */
	private static final String PARAM_SERVICE_TYPE = "r0";

	private static final String PARAM_TOTAL_AMOUNT = "a0";

	private static final String PARAM_POSREF = "r1";
	
	private static final String PARAM_ARN = "r7";

	private static final String PARAM_CARD_TOKEN = "r8";

	private static final String PARAM_ORDER_ID = "r9";

	private static final String PARAM_CASHBACK_AMOUNT = "a1";
	
	private static final String PARAM_VOICE_AUTH = "au";
	
	private static final String PARAM_MAN_CARD_NO = "c9";
	
	private static final String PARAM_EXPIRE_DATE = "c1";

	/**
	 * Creates late debit request.
	 * 
	 * @param totalAmount
	 * @param arn
	 * @param cardToken
	 * @param orderId
	 * @return
	 */
	public static String createLateDebitRequest(String totalAmount, String posRef,
			String arn, String cardToken, String orderId) {
		// The service type always comes first; the remaining fields follow in the order of
		// appendCommonParameters.
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_LATE_DEBIT);
		appendCommonParameters(params, totalAmount, posRef, arn, cardToken, orderId);
		return params.toString();
	}

	/**
	 * Creates late debit request. Variant without card token.
	 * 
	 * @param totalAmount
	 * @param posRef
	 * @param arn
	 * @param orderId
	 * @return
	 */
	public static String createLateDebitRequest(String totalAmount, String posRef,
			String arn, String orderId) {
		// A null card token makes appendParameter leave out the r8 field completely.
		return createLateDebitRequest(totalAmount, posRef, arn, null, orderId);
	}
	
	/**
	 * Creates late credit request.
	 * 
	 * @param totalAmount
	 * @param arn
	 * @param cardToken
	 * @param orderId
	 * @return
	 */
	public static String createLateCreditRequest(String totalAmount, String posRef,
			String arn, String cardToken, String orderId) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_LATE_CREDIT);
		appendCommonParameters(params, totalAmount, posRef, arn, cardToken, orderId);
		return params.toString();
	}

	/**
	 * Creates late credit request. Variant without card token.
	 * 
	 * @param totalAmount
	 * @param posRef
	 * @param arn
	 * @param orderId
	 * @return
	 */
	public static String createLateCreditRequest(String totalAmount, String posRef,
			String arn, String orderId) {
		return createLateCreditRequest(totalAmount, posRef, arn, null, orderId);
	}
	
	/**
	 * Builds a plain purchase. For amount "100", posRef "7" and a null orderId the result is
	 * r0{PU}r1{7}a0{100}.
	 */
	public static String createPurchaseRequest(String totalAmount, String posRef,
			String orderId) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_PURCHASE);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		appendParameter(params, PARAM_ORDER_ID, orderId);
		return params.toString();
	}

	/**
	 * Same field order as a plain purchase, with the voice authorisation code sent as au before
	 * the order id.
	 */
	public static String createPurchaseRequestWithVoiceAuth(String totalAmount,
			String voiceAuth, String posRef, String orderId) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_PURCHASE);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		appendParameter(params, PARAM_VOICE_AUTH, voiceAuth);
		appendParameter(params, PARAM_ORDER_ID, orderId);
		return params.toString();
	}

	/**
	 * A manual purchase uses service MPU and always sends expiry date c1{2012} together with the
	 * typed card number.
	 */
	public static String createPurchaseRequestWithPan(String totalAmount, String posRef,
			String pan, String orderId) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_MANUAL_PURCHASE);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		appendParameter(params, PARAM_MAN_CARD_NO, pan);
		//Used fixed expire date
		appendParameter(params, PARAM_EXPIRE_DATE, "2012");
		appendParameter(params, PARAM_ORDER_ID, orderId);
		return params.toString();
	}

	/**
	 * a0 carries the total amount and a1 the cashback amount; both are passed through as given
	 * strings.
	 */
	public static String createPurchaseWithCashbackRequest(String amount, String cashback,
			String posRef, String orderId) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_PURCHASEWITHCASHBACK);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, amount);
		appendParameter(params, PARAM_CASHBACK_AMOUNT, cashback);
		appendParameter(params, PARAM_ORDER_ID, orderId);
		return params.toString();
	}


	
	/**
	 * Fixed field order: r1, a0, r7, r8, r9. Any blank or null field is left out without an error.
	 */
	private static void appendCommonParameters(StringBuilder params, String totalAmount, String posRef,
			String arn, String cardToken, String orderId) {
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		appendParameter(params, PARAM_ARN, arn);
		appendParameter(params, PARAM_CARD_TOKEN, cardToken);
		// Both branches end the same way, because appendParameter already drops a null order id.
		if(orderId != null) {
			appendParameter(params, PARAM_ORDER_ID, orderId);
		} else {
			appendParameter(params, PARAM_ORDER_ID, null);
		}
	}

	/**
	 * Creates refund request, regular return.
	 * 
	 * @param totalAmount
	 * @param posRef
	 * @param orderId
	 * @return
	 */
	public static String createRefundRequest(String totalAmount, String posRef,
			String orderId) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_RETURN);
		// A return has no ARN or card token, so those two fields are left out.
		appendCommonParameters(params, totalAmount, posRef, null, null, orderId);
		return params.toString();
	}

	/**
	 * Variant of reversal without amount.
	 * 
	 * @param posRef
	 * @return
	 */
	public static String createReversalRequest(String posRef) {
		// Without a0 the request does not name an amount.
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_REVERSAL);
		appendParameter(params, PARAM_POSREF, posRef);
		return params.toString();
	}

	/**
	 * Variant of reversal with amount (partial reversal).
	 * 
	 * @param posRef
	 * @param totalAmount
	 * @return
	 */
	public static String createReversalRequest(String posRef, String totalAmount) {
		// A blank amount leaves out a0, and the request then equals the variant without an amount.
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_REVERSAL);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		return params.toString();
	}

	/**
	 * Unlike most builders here, posRef is the first argument and the amount the second.
	 */
	public static String createWithdrawalRequest(String posRef, String totalAmount) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_WITHDRAWAL);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		return params.toString();
	}

	/**
	 * Creates activation request.
	 * @param totalAmount
	 * @param posRef
	 * @param pan
	 * @return
	 */
	public static String createActivateRequest(String totalAmount, String posRef, String pan) {
		// Here a0 is placed before r1, the reverse of the purchase builders.
		final StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_ACTIVATION);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_MAN_CARD_NO, pan);
		//Used fixed expire date
		appendParameter(params, PARAM_EXPIRE_DATE, "2012");
		return params.toString();
	}
	
	/**
	 * Creates verify request.
	 * @param totalAmount
	 * @param posRef
	 * @param pan
	 * @return
	 */
	public static String createVerifyRequest(String totalAmount, String posRef, String pan) {
		// Same layout as activation, except that the service code is VER.
		final StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_VERIFICATION);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_MAN_CARD_NO, pan);
		//Used fixed expire date
		appendParameter(params, PARAM_EXPIRE_DATE, "2012");
		return params.toString();
	}
	
	/**
	 * Creates a deposit request.
	 * 
	 * @param totalAmount
	 *            amount to deposit
	 * @param posRef
	 *            pos reference
	 * @return
	 */
	public static String createDepositRequest(String totalAmount, String posRef) {
		// Deposit sends only the service, the POS reference and the amount.
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_DEPOSIT);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		return params.toString();
	}

	/**
	 * Creates request for retrieving balance.
	 * 
	 * @param posRef
	 * @return
	 */
	public static String createBalanceRequest(String posRef) {
		// Without c9 the request has no card number.
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_BALANCE);
		appendParameter(params, PARAM_POSREF, posRef);
		return params.toString();
	}

	/**
	 * Creates request for retrieving balance for card with pan.
	 * 
	 * @param posRef
	 * @return
	 */
	public static String createBalanceRequestWithPan(String posRef, String pan) {
		// A blank pan leaves out c9, which makes the result equal to the plain balance request.
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_BALANCE);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_MAN_CARD_NO, pan);
		return params.toString();
	}

	/**
	 * Creates request for opening PED.
	 * 
	 * @return
	 */
	public static String createOpenPEDRequest() {
		// The result is always exactly "r0{OP}".
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_OPEN_PED);
		return params.toString();
	}

	/**
	 * Argument order is amount, posRef, orderId, arn, while the output order is r1, a0, r9, r7.
	 */
	public static String createPreAuthRequest(String totalAmount, String posRef, String orderId, String arn) {
		StringBuilder params = new StringBuilder();
		appendParameter(params, PARAM_SERVICE_TYPE, SERVICE_PREAUTH);
		appendParameter(params, PARAM_POSREF, posRef);
		appendParameter(params, PARAM_TOTAL_AMOUNT, totalAmount);
		appendParameter(params, PARAM_ORDER_ID, orderId);
		appendParameter(params, PARAM_ARN, arn);
		return params.toString();
	}

	/**
	 * Appends parameter to StringBuilder. Starts parameter with param parameter
	 * (e.g. user_token), then appends curly braces and finally adds value
	 * between them. String is appended only if value parameter is not blank.
	 * 
	 * @param params
	 *            StringBuilder where parameter is appended to.
	 * @param parameter
	 *            parameter we want to append
	 * @param content
	 *            value of that parameter
	 */
	private static void appendParameter(StringBuilder params, String parameter,
			String content) {
		// Values that are null, empty or whitespace only are left out. Values are not escaped, so
		// a brace inside content would break the framing.
		if (StringUtils.isNotBlank(content)) {
			params.append(parameter).append("{").append(content).append("}");
		}
	}
}

/*
 * Holds the string names of the services a client can request. Each value fits as the service
 * argument of ConnectionHelper.makeServiceRequest, which places it after "/service/" in the
 * handler URL, so a value must match the name the handler serves exactly. Nothing here is computed
 * or checked.
 */
package com.obvoza.pospay.client.core;

/**
 * Fields of an interface are implicitly public static final. Implementing classes can also use
 * these names without qualification, though the explicit modifiers make the constants stand on
 * their own.
 */
public interface ServiceNames {
	public static final String OPEN_PED_SERVICE ="openPEDService";
	public static final String CLOSE_PED_SERVICE = "closePEDService";
	public static final String PURCHASE_SERVICE = "purchaseService";
	public static final String PURCHASE_WITH_CASHBACK_SERVICE = "purchaseWithCashBackService";
	public static final String RETURN_SERVICE = "returnService";
	public static final String BALANCE_SERVICE = "balanceService";
	public static final String DEPOSIT_SERVICE = "depositService";
	public static final String WITHDRAWAL_SERVICE = "withdrawalService";
	public static final String MANUAL_REVERSAL_SERVICE = "manualReversalService";
	public static final String RECONCILIATION_SERVICE = "reconciliationService";
	public static final String REPORT_SERVICE = "reportService";
	public static final String CARD_INFO_SERVICE = "cardInfoService";
	/**
	 * The constant name and its value differ here and in STOP_READ_CARD_QUIETLY. Only the string
	 * value is sent, so renaming the constant leaves requests unchanged, while editing the value
	 * changes the service that is called.
	 */
	public static final String READ_CARD_QUIETLY = "cardTokenService";
	public static final String STOP_READ_CARD_QUIETLY = "stopCardTokenService";
	public static final String PING_SERVICE = "pingService";
	public static final String PPP_PING_SERVICE = "pppPingService";
	public static final String PREAUTH_SERVICE = "preAuthService";
	public static final String PREAUTH_ADJUST_SERVICE = "preAuthAdjustService";
	public static final String CLOSE_SERVICE = "closeService";
	public static final String OFFLINE_CLOSE_SERVICE = "offlineCloseService";
	public static final String DELETE_PREAUTH_SERVICE = "deletePreAuthService";
	public static final String GET_PREAUTH_SERVICE = "getPreAuthService";
	public static final String GET_ALL_PREAUTHS_SERVICE = "getAllPreAuthsService";
	public static final String CLOSE_PREAUTH_TRANSACTIONS_SERVICE = "closePreAuthTransactionsService";
	public static final String OFFLINE_SERVICE = "offlineService";
	public static final String SEND_OFFLINES_SERVICE = "sendOfflinesService";
	public static final String REVERSAL_OFFLINE_SERVICE = "reversalOfflineService";
	public static final String LOGIN_SERVICE = "loginService";
	public static final String RECEIPT_SERVICE = "receiptService";
	public static final String MERCHANT_INFORMATION_SERVICE = "merchantInformationService";
	public static final String PENDING_REQUEST_SERVICE = "pendingRequestService";	
	public static final String STARTUP_RECEIPT_SERVICE = "startupReceiptService";
	public static final String FLUSH_SERVICE = "flushService";
	public static final String CASH_SERVICE = "cashService";
	public static final String VERIFICATION_SERVICE = "verificationService";
	public static final String ACTIVATION_SERVICE = "activationService";
	public static final String LATE_DEBIT_SERVICE = "lateDebitService";
	public static final String LATE_CREDIT_SERVICE = "lateCreditService";
	public static final String VOID_ACTIVATION_SERVICE = "voidActivationService";
	public static final String RECURRING_PAYMENT_CARD_TOKEN_SERVICE = "recurringPaymentCardTokenService";
	
	/**
	 * The blank lines around this group only separate it visually. These entries behave exactly
	 * like the ones above.
	 */
	public static final String GET_PROPERTIES_SERVICE = "getPropertiesService";	
	
	public static final String TMS_UPDATE_SERVICE = "tmsUpdateService";
}

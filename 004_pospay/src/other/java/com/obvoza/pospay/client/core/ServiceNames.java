/*
 * String constants naming the client's services, one per operation such as purchase, return,
 * pre-authorisation or ping. Fields in an interface are implicitly public static final. These are
 * compile-time constants copied into the code that uses them, so changing a value needs those
 * users recompiled.
 */
package com.obvoza.pospay.client.core;

public interface ServiceNames {
    String OPEN_PED_SERVICE = "openPEDService";
    String CLOSE_PED_SERVICE = "closePEDService";
    String PURCHASE_SERVICE = "purchaseService";
    String PURCHASE_WITH_CASHBACK_SERVICE = "purchaseWithCashBackService";
    String RETURN_SERVICE = "returnService";
    String BALANCE_SERVICE = "balanceService";
    String DEPOSIT_SERVICE = "depositService";
    String WITHDRAWAL_SERVICE = "withdrawalService";
    String MANUAL_REVERSAL_SERVICE = "manualReversalService";
    String RECONCILIATION_SERVICE = "reconciliationService";
    String REPORT_SERVICE = "reportService";
    String CARD_INFO_SERVICE = "cardInfoService";
    /**
     * The constant name differs from its value; code comparing against the string sees
     * "cardTokenService".
     */
    String READ_CARD_QUIETLY = "cardTokenService";
    String PING_SERVICE = "pingService";
    String PREAUTH_SERVICE = "preAuthService";
    String PREAUTH_ADJUST_SERVICE = "preAuthAdjustService";
    String CLOSE_SERVICE = "closeService";
    String DELETE_PREAUTH_SERVICE = "deletePreAuthService";
    String GET_PREAUTH_SERVICE = "getPreAuthService";
    String LOGIN_SERVICE = "loginService";
    String RECEIPT_SERVICE = "receiptService";
    String MERCHANT_INFORMATION_SERVICE = "merchantInformationService";
    String PENDING_REQUEST_SERVICE = "pendingRequestService";
    String CASH_SERVICE = "cashService";
    String VERIFICATION_SERVICE = "verificationService";
    String ACTIVATION_SERVICE = "activationService";
    String VOID_ACTIVATION_SERVICE = "voidActivationService";
    String LATE_DEBIT_SERVICE = "lateDebitService";
    String LATE_CREDIT_SERVICE = "lateCreditService";
    String GET_PROPERTIES_SERVICE = "getPropertiesService";
    String TMS_UPDATE_SERVICE = "tmsUpdateService";
    /**
     * Distinct from PING_SERVICE; the two values are separate names and are not interchangeable.
     */
    String PPP_PING_SERVICE = "pppPingService";
    String SEND_OFFLINES_SERVICE = "sendOfflinesService";
    /**
     * Named as the stop counterpart of READ_CARD_QUIETLY, and its value likewise follows the card
     * token naming rather than the constant name.
     */
    String STOP_READ_CARD_QUIETLY = "stopCardTokenService";
    String RECURRING_PAYMENT_CARD_TOKEN_SERVICE = "recurringPaymentCardTokenService";
}

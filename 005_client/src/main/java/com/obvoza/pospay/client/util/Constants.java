/*
 * Collects the fixed strings and ints the payment client shares: service names and numeric service
 * IDs, processing codes, transaction and verification codes, message types, MAC field and
 * parameter keys, and response and receipt type codes. It holds no methods and no state. Every
 * field is declared in an interface, so each is implicitly public, static and final, and any class
 * can read it by name or by implementing the interface. All are compile-time constants, so other
 * classes inline the values and keep the old ones until they are recompiled.
 */
package com.obvoza.pospay.client.util;

public interface Constants {


    /**
     * Service names are plain case-sensitive strings. Only nine services have a numeric ID in the
     * block below; names such as Offline, Ping and Report have none.
     */
    String OPEN_PED_SERVICE   = "OpenPED";
    String PURCHASE_SERVICE   = "Purchase";
    String PURCHASE_WITHCASHBACK_SERVICE = "PurchaseWithCashBack";
    String MAN_REVERSAL_SERVICE  = "ManReversal";
    String TECH_REVERSAL_SERVICE = "TechReversal";
    String RETURN_SERVICE        = "Return";
    String OFFLINE_SERVICE       = "Offline";
    String RECONCILIATION_SERVICE = "Reconciliation";
    String REPORT_SERVICE = "Report";
    String OFFLINE_CLEANUP_SERVICE       = "OfflineCleanUp";
    String PREAUTH_SERVICE       = "PreAuth";
    String PREAUTH_ADJUST_SERVICE = "PreAuthAdjust";
    /**
     * The constant is named CLOSE_SERVICE but its value is ClosePreAuth, so anything matching
     * incoming text must compare against the value, not the constant name.
     */
    String CLOSE_SERVICE       = "ClosePreAuth";
    String DELETE_PREAUTH_SERVICE = "DeletePreAuth";
    String GET_PREAUTH_SERVICE = "GetPreAuth";
    String DEPOSIT_SERVICE    = "Deposit";
    String BALANCE_SERVICE    = "Balance";
    String WITHDRAWAL_SERVICE = "Withdrawal";
    String VERIFICATION_SERVICE    = "Verification";
    String ACTIVATION_SERVICE = "Activation";
    String VOID_ACTIVATION_SERVICE = "VoidActivation";
    String PING_SERVICE = "Ping";
    String CASH_SERVICE    = "Cash";
    String LATE_DEBIT_SERVICE    = "LateDebit";
    String LATE_CREDIT_SERVICE   = "LateCredit";

    /**
     * Service IDs run from 0 to 8 with no gaps, so they fit as indexes into an array of nine
     * entries.
     */
    int PURCHASE_SERVICE_ID   = 0;
    int RETURN_SERVICE_ID     = 1;
    int PREAUTH_SERVICE_ID    = 2;
    int CLOSE_SERVICE_ID      = 3;
    int PREAUTH_ADJUST_SERVICE_ID = 4;
    int DEPOSIT_SERVICE_ID   = 5;
    int BALANCE_SERVICE_ID   = 6;
    int WITHDRAWAL_SERVICE_ID= 7;
    int CASH_SERVICE_ID = 8;

    /**
     * Processing codes are two-character strings because four of them start with 0. Parsing "09"
     * to an int and back would give "9".
     */
    String PROCESSING_CODE_PURCHASE = "00";
    String PROCESSING_CODE_WITHDRAW = "01";
    String PROCESSING_CODE_CLOSE    = "02";
    String PROCESSING_CODE_CASHBACK = "09";
    String PROCESSING_CODE_RETURN   = "20";
    String PROCESSING_CODE_DEPOSIT   = "21";
    String PROCESSING_CODE_PREAUTH  = "30";
    String PROCESSING_CODE_BALANCE  = "31";

    String PROCESSING_CODE_CASH  = "46";

    /**
     * Channel codes run from 0 to 6 with no gaps.
     */
    int CCODE_NORMAL              = 0;    // Payment Online
    int CCODE_TECH_REV            = 1;    // Technical Reversal
    int CCODE_MAN_REV             = 2;    // Manual Reversal
    int CCODE_NORMAL_OFFLINE      = 3;    // Payment Offline
    int CCODE_MAN_OFFLINE         = 4;    // Manual Offline
    int CCODE_EXHOURS_OFFLINE     = 5;    // Exec hours offl.
    int CCODE_EXHOURS_OFFLINE_MAN = 6;    // Exec hours man.

    int VERIFY_NO          = 0;
    int VERIFY_PIN         = 1;
    int VERIFY_SIGN        = 2;
    int VERIFY_CONFIRM     = 3;
    int VERIFY_PIN_FALLBACK= 4;
    /**
     * AUTOMATIC and MANUAL reuse 1 and 0, the same values as VERIFY_PIN, VERIFY_NO, CCODE_TECH_REV
     * and CCODE_NORMAL, so a bare int cannot show which group it belongs to.
     */
    int AUTOMATIC          = 1;
    int MANUAL             = 0;
    int LANGUAGE_NO        = 0;      // Norwegian
    int LANGUAGE_EN        = 1;      // English

    /**
     * MAC field keys are names, not values. Several equal parameter keys further down, such as
     * TotAmount, Currency, MerchantId and ResponseCode, so a map holding both kinds of key treats
     * them as one entry.
     */
    String MACFIELD_MSGTYPE         = "MsgType";
    String MACFIELD_PAN             = "PAN";
    String MACFIELD_LONGPAN             = "LONGPAN";
    String MACFIELD_PROCESSCODE     = "ProcessCode";
    String MACFIELD_TOTAMOUNT       = "TotAmount";
    String MACFIELD_STAN            = "STAN";
    String MACFIELD_EXPDATE         = "ExpireDate";
    String MACFIELD_ACQID           = "AcqInstId";
    String MACFIELD_TRACK3_SRVCODE  = "Track3SrvCode";
    String MACFIELD_AUTHCODE        = "AuthCode";
    String MACFIELD_RESPCODE        = "ResponseCode";
    String MACFIELD_MERCHID         = "MerchantId";
    String MACFIELD_CURR            = "Currency";
    String MACFIELD_ENCPIN          = "EncPIN";
    String MACFIELD_SECINFO         = "SecInfo";
    String MACFIELD_TIME            = "Time";
    String MACFIELD_DATE            = "Date";
    String MACFIELD_ORGDATA         = "OrgDataElements";
    String MACFIELD_ORGTIME         = "OrgTime";
    String MACFIELD_ORGDATE         = "OrgDate";
    String MACFIELD_ORGSTAN         = "OrgStan";
    String MACFIELD_ORGMSGTYPE      = "OrgMsgType";

    // Message types
    String MSGTYPE_FIN_RQ 			= "0200"; // Financial Request
    /**
     * Each response type is its request type plus 10: 0200 to 0210, 0220 to 0230, 0420 to 0430.
     */
    String MSGTYPE_FIN_RS 			= "0210"; // Financial Response
    String MSGTYPE_OFF_RQ 			= "0220"; // Offline Advice Request
    String MSGTYPE_OFF_RS 			= "0230"; // Offline Advice Response
    String MSGTYPE_REV_RQ 			= "0420"; // Reversal Request
    String MSGTYPE_REV_RS 			= "0430"; // Reversal Response

    /**
     * Parameter keys are exact, case-sensitive strings, and a value can differ from its constant
     * name; PARAM_ORG_REQUEST_TYPE, for example, is OrgReqType.
     */
    String PARAM_POS_REF            = "PosRef";
    String PARAM_ORG_REQUEST_TYPE   = "OrgReqType";
    String PARAM_TOT_AMOUNT         = "TotAmount";
    String PARAM_CURRENCY           = "Currency";
    String PARAM_CASHBACK_AMOUNT    = "CashBackAmount";
    String PARAM_TIP_AMOUNT         = "TipAmount";
    String PARAM_SURCHARGE_AMOUNT   = "SurchargeAmount";
    String PARAM_PPUI               = "PPUI";
    String PARAM_CVC                = "CVC";
    String PARAM_PRE_AUTH_ID        = "PreAuthId";
    String PARAM_CARD_OWNER_ID      = "CardOwnerID";

    String PARAM_RECEIPT_TYPE            = "ReceiptType";
    String PARAM_RECEIPT_STATUS          = "ReceiptStatus";

    String PARAM_RESPONSE_CODE          = "ResponseCode";
    String PARAM_RESPONSE_TEXT_L        = "ResponseTextL";
    String PARAM_RESPONSE_TEXT_S        = "ResponseTextS";
    String PARAM_RESPONSE_TEXT_P        = "ResponseTextP";
    String PARAM_RESPONSE_TEXT_R        = "ResponseTextR";
    String PARAM_RESPONSE_TEXT_S1       = "ResponseTextS1";
    String PARAM_RESPONSE_TEXT_S2       = "ResponseTextS2";
    String PARAM_RESPONSE_TEXT_S3       = "ResponseTextS3";
    String PARAM_RESPONSE_TEXT_S4       = "ResponseTextS4";
    String PARAM_CURRENCY_STR           = "CurrencyStr";
    /**
     * The F-suffixed keys are separate entries from TotAmount, CashBackAmount and TipAmount, so
     * one never stands in for the other.
     */
    String PARAM_TOT_AMOUNT_F           = "TotAmountF";
    String PARAM_CASHBACK_AMOUNT_F      = "CashBackAmountF";
    String PARAM_TIP_AMOUNT_F           = "TipAmountF";
    String PARAM_AUTH_REF               = "AuthRef";
    String PARAM_CARD_ISS_NUMBER        = "CardIssNumber";
    String PARAM_CARD_ISS_NAME          = "CardIssName";
    String PARAM_CARD_NO                = "CardNo";
    String PARAM_CARD_NO_SCREEN         = "CardNoScreen";
    String PARAM_EXPIRE_DATE_PR         = "ExpireDatePr";
    String PARAM_ACQUIRER_STR           = "AcquirerStr";
    String PARAM_MERCHANT_ID            = "MerchantId";
    String PARAM_TERM_ID                = "TermId";
    String PARAM_TRANS_DATE_TIME        = "TransDateTime";
    String PARAM_RESP_EXTRA             = "RespExtra";
    String PARAM_SHIFTNUM               = "ShiftNum";
    String PARAM_SESSION                = "Session";
    String PARAM_VAT_ON_RECEIPT         = "VATOnReceipt";
    String PARAM_LOYALTY_CARD_NO        = "LoyaltyCardNo";
    /**
     * These five values end in OnReceipt although their constant names do not, so lookups must use
     * the constants rather than the short names.
     */
    String PARAM_STAN                   = "StanOnReceipt";
    String PARAM_AID                    = "AidOnReceipt";
    String PARAM_TVR                    = "TvrOnReceipt";
    String PARAM_TSI                    = "TsiOnReceipt";
    String PARAM_CRYPTOGRAM             = "CryptogramOnReceipt";
    String PARAM_ARN             = "ARN";

    String PARAM_CARD_TOKEN             = "CardToken";                            
                                
    /**
     * These hold key names for polling and version entries, not version numbers themselves.
     */
    String PARAM_IP_POLLING				= "InitParamPolling";
    String PARAM_VERSION_PPCLIENT		= "VersionPPClient";
    String PARAM_VERSION_NATIVE			= "VersionNative";
    String PARAM_VERSION_PPDRIVER		= "VersionPPDriver";
    String PARAM_VERSION_PP				= "VersionPP";

    /**
     * Response types are 13 distinct two-letter codes, so comparing two characters is enough to
     * tell them apart.
     */
    String RESPONSE_TYPE_RECEIPT = "RE";
    String RESPONSE_TYPE_RECONCILIATION = "RC";
    String RESPONSE_TYPE_REPORT = "RP";
    String RESPONSE_TYPE_GET_EVENT = "GE";
    String RESPONSE_TYPE_GET_PREAUTH_TRANSACTION = "GP";
    String RESPONSE_TYPE_GET_ALL_PREAUTH_TRANSACTIONS = "GA";
    String RESPONSE_TYPE_CARD_INFO = "CA";
    String RESPONSE_TYPE_TRANSACTION_DATA = "TD";
    String RESPONSE_TYPE_STARTUP_RECEIPT = "SR";
    String RESPONSE_TYPE_INPUT_REQUEST = "IR";
    String RESPONSE_TYPE_MESSAGE_REQUEST = "MR";
    String RESPONSE_TYPE_DATA_REQUEST = "DR";
    String RESPONSE_TYPE_ITEMS_VALIDATED = "IV";                                

    int TAG_IS_MANDATORY               = 1;

    /**
     * These are bare file names with no directory part, so the location comes from whoever opens
     * them.
     */
    String KEY_FILE       = "ppp.key";
    String MODEL_FILE     = "modelInstance.xml";

    /**
     * 16 hex digits, which is 8 bytes once converted from hex.
     */
    String SECInfo = "0300010300000000"; // hex

    /**
     * Receipt codes are sparse: 3, 5, 8 to 16, 197 to 199, 201 and 202. Treat them as identifiers,
     * not as a range or an index.
     */
    int RECEIPT_SIGNATURE  = 3;
    int RECEIPT_REFUND     = 5;
    int RECEIPT_DEPOSIT    = 8;
    int RECEIPT_BALANCE    = 9;
    int RECEIPT_LOYALTY_CASH = 10;
    int RECEIPT_CLOSEDELETE_PREAUTH = 11;
    int RECEIPT_ACTIVATION = 12;
    int RECEIPT_WITHDRAWAL_PIN = 13;
    int RECEIPT_WITHDRAWAL_SIGNATURE = 14;
    int RECEIPT_WITHDRAWAL_REVERSAL = 15;
    int RECEIPT_PRICE_PAYMENT = 16;
    int RECEIPT_INVALID_TRANSACTION_ACTIVATION = 197;
    int RECEIPT_INVALID_TRANSACTION_NO_CARD_DATA = 198;
    int RECEIPT_INVALID_TRANSACTION        = 199;
    int RECEIPT_NORMAL     = 201;
    int RECEIPT_REVERSAL   = 202;

    String FILE_TYPE_ID    = "FileType";
    String FILE_NAME       = "FileName";

    /**
     * Only modes 0 and 1 have constants; any other value matches neither.
     */
    int ENABLEMODE_DISABLED = 0;
    int ENABLEMODE_ONLINE_ONLY = 1;

    // Verification methods, ascii characters displayed in hex:
    String VERIFICATION_METHOD_SIGNATURE         = "@"; //  '@' = 0x40
    String VERIFICATION_METHOD_PIN_ONLINE        = "A"; //  'A' = 0x41
    String VERIFICATION_METHOD_PIN_OFFLINE       = "a"; // 'a' = 0x61
    String VERIFICATION_METHOD_NO_CVM_REQUIRED   = "/"; // '/' = 0x2F
    String VERIFICATION_METHOD_NO_CVM_PERFORMED  = "-"; // '-' = 0x2D
    /**
     * This value is a single space, so trimming an incoming value would turn it into an empty
     * string that no longer matches.
     */
    String VERIFICATION_METHOD_CVM_FAILED        = " "; // ' ' = 0x20
    String VERIFICATION_METHOD_COMBINED          = "b"; // 'b' = 0x62
    String VERIFICATION_METHOD_ON_DEVICE         = "F"; // 'F' = 0x46

    int TRANSACTION_STATUS_USER_ABORT = 3;

    // contactless
    String RESPCODE_OFFLINE_APPROVED = "Y1";
    String RESPCODE_UNABLE_TO_GO_ONLINE_OFFLINE_APPROVED = "Y3";

    /**
     * Single-letter markers compared as strings, where case matters.
     */
    String MSD_CONTACTLESS = "L";
    String ICC_CONTACTLESS = "K";
}

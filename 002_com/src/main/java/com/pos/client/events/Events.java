/*
 * Names the integer event codes that the payment client reports. The codes are grouped into
 * numeric bands that tell which callback delivers them. Each band is marked by a MIN and a MAX
 * constant, both inclusive, so code can classify an event with a range check instead of listing
 * each code. Bands: status 0 to 999, completion 1000 to 1999, user interface 2000 to 2999, errors
 * 3000 to 3999, responses 4000 to 4999. The approved sub-band 1700 to 1712 lies inside the
 * completion band. The codes inside each band are not contiguous, so some values in a range have
 * no constant.
 */
package com.pos.client.events;

public interface Events {
    
    /**
     * Events displayed in the status bar.
     */

    public static final int STATUS_STATE_MIN                 =     0; 
    /**
     * NO_EVENT also uses 999, so a range check from 0 to 999 classifies NO_EVENT as a status
     * event.
     */
    public static final int STATUS_STATE_MAX                 =   999;

    /**
     * Intermediate events that always result in
     * an onTransactionCompleted event.
     */

    public static final int COMPLETE_STATE_MIN               =  1000;

    /**
     * Splits the completion band. Rejections 1510 to 1568 and approvals 1700 to 1711 fall at or
     * below 1799, while authorization-close, reconciliation, report and similar results from 1800
     * to 1906 fall above it.
     */
    public static final int COMPLETE_STATE_APPROVED_MAX      =  1799;

    /**
     * The completion band also holds the rejection codes starting at 1510. A code such as
     * CARD_EXPIRED (1514) therefore counts as a completion event, not an error-band event.
     */
    public static final int COMPLETE_STATE_MAX               =  1999;

    /**
     * Events returned by the onUIEvent callback.
     */

    public static final int UI_STATE_MIN                     =  2000;
    /**
     * Holds the input requests from 2001 to 2005 and the priority states from 2006 to 2009. Value
     * 2002 has no constant.
     */
    public static final int UI_STATE_MAX                     =  2999;

    /**
     * Error events returned by the onTransactionError or
     * onReportError callbacks.
     */

    public static final int ERROR_STATE_MIN                  =  3000;
    /**
     * Contains 3003 to 3007, internal errors 3021 to 3028, pre-authorization errors 3050 and 3051,
     * and TECHNICAL_REVERSAL at 3998. The values between these have no constants.
     */
    public static final int ERROR_STATE_MAX                  =  3999;

    /**
     * Response events returned by the onResponse callback.
     */

    public static final int RESPONSE_STATE_MIN               =  4000;
    /**
     * The only response constants are 4000 to 4006, so most of this band is unassigned.
     * RESPONSE_STATE_MIN equals RECEIPT_RESPONSE.
     */
    public static final int RESPONSE_STATE_MAX               =  4999;

    /** 
     * Approved states which denote that the transaction 
     * was processed successfully.
     */

    public static final int APPROVED_STATE_MIN               =  1700;
    /**
     * The approved band is 1700..1712 inclusive: 1700 and 1712 are in, 1699 and 1713 are not.
     */
    public static final int APPROVED_STATE_MAX               =  1712;

    /**
     * Status codes from 1 to 25 sit at the bottom of the status band. Value 5 has no constant.
     */
    public static final int WAIT_CARD                        =     1;
    public static final int WAIT_PHONE_NUMBER                =     2;
    public static final int WAIT_PIN_AND_VERIFY              =     3;
    public static final int WAIT_RESPONSE                    =     4;
    public static final int WAIT_VERIFY                      =     6;
    public static final int WRONG_PIN                        =     7;
    public static final int CONNECTING                       =     8;
    public static final int USE_CHIP_CARD                    =     9;
    public static final int USE_MAGNETIC_STRIPE_CARD         =    10;
    public static final int REMOVE_CARD                      =    11;
    public static final int WAIT_APPLICATION_SELECT          =    12;
    public static final int WAIT_ONLINE_AUTHORIZATION        =    13;
    public static final int WAIT_2ND_CARD                    =    14;
    public static final int WAIT_USER_INPUT_ON_PINPAD        =    15;
    public static final int WAIT_VALUECODE_AND_VERIFY        =    16;
    public static final int LOYALTY_CARD_READ                =    17;
    public static final int ONLY_SIGNATURE_ALLOWED           =    18;
    public static final int WAIT_TOTAL_AMOUNT_ENTRY          =    19;
    public static final int SURCHARGE_ADDED                  =    20;
    public static final int WAIT_DEBIT_CREDIT_ON_PINPAD      =    21;
    public static final int MAGSTRIPE_READ_ERROR             =    22;
    public static final int CANCEL_NOT_ALLOWED               =    23; 
    /**
     * CONNECTED and CONNECTION_FAILED are both below 1000. A failed connection is therefore
     * reported in the status band, not the error band.
     */
    public static final int CONNECTED                        =    24;
    public static final int CONNECTION_FAILED                =    25;

    /**
     * Generic status event.
     */
    public static final int GENERIC_EVENT                    =   100;



    /**
     * The initialization progress codes 101 to 103 are in the status band, including INIT_ERROR.
     */
    public static final int INIT_PROGRESS                    =   101;
    public static final int INIT_ERROR                       =   102;
    public static final int INIT_DONE                        =   103;

    /**
     * In the status band.
     */
    public static final int POSPAY_SERVER_PING               =   119;


    /**
     * The offline-sending and card-removal codes 405, 705 and 753 are also status-band values.
     */
    public static final int SEND_OFFLINE_TXN                 =   405;
    public static final int CARD_REMOVED                    =   705;
    public static final int SENDING_TRX_OFFLINE              =   753; 

    /* /no event/ */

    public static final int NO_EVENT                         =   999;

    /* trxn events status */

    public static final int CANCELLED                        =  1510;
    /**
     * Rejection codes run from 1510 to 1568, below the approved sub-band. Values 1517 and 1522
     * have no constants.
     */
    public static final int REJECTED                         =  1511;
    public static final int UNKNOWN_SERVER_RESPONSE          =  1512;
    public static final int INSUFFICIENT_FUNDS               =  1513;
    public static final int CARD_EXPIRED                     =  1514;
    public static final int SERVICE_NOT_ENABLED              =  1515;
    public static final int OFFLINE_NOT_ENABLED              =  1516;
    public static final int OFFLINE_LIMIT_EXCEEDED           =  1518;
    public static final int OFFLINE_ATTEMPTS_EXCEEDED        =  1519;
    public static final int CANCELLED_REVERSAL               =  1520;
    public static final int SERVICE_CODE_UNKNOWN             =  1521;
    public static final int INVALID_AUTHORIZATION_CODE       =  1523;
    public static final int WRONG_PIN_NO_RETRY               =  1524;
    public static final int CARD_ERROR                       =  1525;
    public static final int PICK_UP_CARD                     =  1526;
    public static final int DUPLICATE_TRANSACTION            =  1527;
    public static final int WRONG_CARD                       =  1528;
    public static final int ITEM_RESTRICTIONS                =  1529;
    public static final int INVALID_LOYALTY_CARD             =  1530;
    public static final int INVALID_COMBO_LOYALTY_CARD_PAYMENT_CARD = 1531;
    public static final int CARD_USED_TOO_MANY_TIMES         =  1532;
    public static final int LOYALTY_CARD_USED_IN_SPLIT_PAYMENT = 1533;
    public static final int PAYMENT_CARD_USED_IN_SPLIT_PAYMENT = 1534;
    public static final int FUEL_ITEMS_PURCHASED_IN_SPLIT_PAYMENT = 1535;
    public static final int CASH_USED_IN_SPLIT_PAYMENT       =  1536;
    public static final int MAX_NUM_PURCHASE_ITEMS_EXCEEDED  =  1537;
    public static final int CARD_BLOCKED                     =  1538;
    public static final int AMOUNT_LIMIT_EXCEEDED            =  1539;
    public static final int CASHBACK_LIMIT_EXCEEDED          =  1540;
    public static final int CASHBACK_NOT_ALLOWED             =  1541;
    public static final int TIMEOUT_ERROR                    =  1542;
    public static final int REJECTED_REVERSAL                =  1543;
    public static final int MANUAL_ENTRY_NOT_ALLOWED         =  1544;
    public static final int MAGNETIC_ENTRY_NOT_ALLOWED       =  1545;
    public static final int BLOCKED_CLIENT                   =  1546;
    public static final int MANUAL_CARD_DATA_MISSING         =  1547;
    public static final int EAN_CODE_MISSING                 =  1548;
    public static final int FAILED_PROCESS_CARDDATA          =  1549;
    public static final int FALLBACK_FAILED                  =  1550;
    public static final int DECLINED_USE_CHIP                =  1551;
    public static final int REJECTED_NO_PREVIOUS_TX_FOUND    =  1552;
    public static final int UNKNOWN_CARD                     =  1553;
    public static final int EXPIRE_DATE_MISSING              =  1554;
    public static final int CVV_MISSING                      =  1555;
    public static final int INVALID_EXPIRE_DATE              =  1556;
    public static final int SUSPECTED_FRAUD                  =  1557;
    public static final int INVALID_CARD                     =  1558;
    public static final int PIN_TRIES_EXCEEDED               =  1559;
    public static final int INVALID_CURRENCY                 =  1560;
    public static final int TECHNICAL_ERROR                  =  1561;
    public static final int TRY_AGAIN_LATER                  =  1562;
    public static final int INVALID_TRANSACTION              =  1563;
    public static final int CARD_READ_ERROR                  =  1564;
    public static final int CARD_SWIPED_REMOVE_CARD          =  1565;
    public static final int CARD_INSERTED_REMOVE_CARD        =  1566;
    public static final int PURCHASE_INTERRUPTED             =  1567;
	/**
	 * The highest rejection code. The next constant in the completion band is APPROVED at 1700.
	 */
	public static final int FALLBACK_NOT_ALLOWED_TRY_AGAIN   =  1568;

    
    /**
     * Equals APPROVED_STATE_MIN, so the lowest approved code is also the start of the approved
     * range.
     */
    public static final int APPROVED                         =  1700;
    public static final int APPROVED_ONLINE_WITH_SIGNATURE   =  1701;
    public static final int APPROVED_ELECTRONIC_OFFLINE      =  1702;
    public static final int APPROVED_ELECTRONIC_OFFLINE_HOURS_EXCEEDED = 1703;
    public static final int APPROVED_MANUAL_OFFLINE          =  1704;
    public static final int APPROVED_MANUAL_OFFLINE_HOURS_EXCEEDED = 1705;
    public static final int APPROVED_ONLINE_WITH_ID          =  1706;
    public static final int APPROVED_ONLINE_WITH_ID_AND_SIGNATURE = 1707;
    public static final int APPROVED_LOYALTYCASH_IGNORED     =  1708;
    public static final int APPROVED_LOYALTYCASH             =  1709;
    public static final int APPROVED_REVERSAL                =  1710;
    /**
     * The last named approval. The approved range reaches 1712, which has no constant, so a range
     * check would also accept 1712.
     */
    public static final int APPROVED_ELECTRONIC_OFFLINE_WITHOUT_SIGNATURE = 1711;

    /* authorization close results */

    public static final int APPROVED_ALL_AUTHORIZATIONS_CLOSED		= 1800;
    /**
     * The codes 1800 to 1802 lie above both APPROVED_STATE_MAX and COMPLETE_STATE_APPROVED_MAX. A
     * check against the approved sub-band does not count them, despite the APPROVED prefix.
     */
    public static final int APPROVED_NOT_ALL_AUTHORIZATIONS_CLOSED	= 1801;
    public static final int APPROVED_AUTHORIZATIONS_ALREADY_CLOSED	= 1802;

    /* reconciliation request results */

    public static final int APPROVED_RECONCILIATION          =  1900;

    /* detail report request results */

    public static final int APPROVED_REPORT                  =  1901;
    
    /* card info */
    
    public static final int APPROVED_CARD_INFO               =  1902;
    /**
     * These codes from 1902 to 1906 are all completion-band values above 1799.
     */
    public static final int APPROVED_DELETE_AUTHORIZATION    =  1903; 
    public static final int APPROVED_GET_AUTHORIZATION       =  1904; 
    public static final int APPROVED_PING                    =  1905; 
    public static final int APPROVED_GET_ALL_AUTHORIZATIONS  =  1906; 
    
    /* input requests */

    public static final int WAIT_AUTHORIZATION_CODE          =  2001;
    /**
     * Input-request codes sit just above UI_STATE_MIN, and value 2002 is skipped between 2001 and
     * 2003.
     */
    public static final int WAIT_ID_ACCEPTED                 =  2003;
    public static final int WAIT_SIGNATURE_ACCEPTED          =  2004;
    public static final int WAIT_CARD_INSERTED_CORRECTLY     =  2005;

    /* priority states */

    public static final int PRIORITY_MESSAGE                 =  2006; // priority messages
    /**
     * The priority states from 2006 to 2009 share the user-interface band with the input requests.
     */
    public static final int WARN_OFFLINE_LIMIT               =  2007; 
    public static final int CLIENT_BLOCKED                   =  2008;
    public static final int WAIT_SIGNATURE_ACCEPTED_WITH_REMINDER = 2009;

    /**
     * Values 3000 to 3002 and 3005 have no constants.
     */
    public static final int UNKNOWN_ISSUER                   =  3003;
    public static final int RECONCILIATION_ERROR             =  3004;
    public static final int CARD_FORBIDDEN                   =  3006;
    public static final int LUHN_CHECK_FAILED                =  3007;

    /* internal errors */

    public static final int INTERNAL_ERROR                   =  3021;
    /**
     * The internal errors are numbered in order from 3021 to 3028, all within the error band.
     */
    public static final int PINPAD_PORT_ERROR                =  3022;
    public static final int PINPAD_NO_CONTACT                =  3023;
    public static final int PINPAD_ERROR                     =  3024;
    public static final int COMMUNICATION_ERROR              =  3025;
    public static final int PREAUTH_CONNECTION_ERROR         =  3026;
    public static final int UNKNOWN_SERVER_AQCUIRER_RESPONSE =  3027;
    public static final int PING_FAILED                      =  3028;
    /**
     * The pre-authorization lookup errors are separate from the internal errors, at 3050 and 3051.
     */
    public static final int UNKNOWN_PREAUTH                  =  3050;
    public static final int NO_PREAUTHS_FOUND                =  3051;
    public static final int TECHNICAL_REVERSAL               =  3998;

    /* response values */

    public static final int RECEIPT_RESPONSE                 =  4000;
    /**
     * The response codes are consecutive from 4000 to 4006.
     */
    public static final int TRANSACTION_DATA_RESPONSE        =  4001;
    public static final int INPUT_REQUEST_RESPONSE           =  4002;
    public static final int CANCEL_INPUT_REQUEST             =  4003;
    public static final int DATA_REQUEST_RESPONSE            =  4004;
    public static final int MESSAGE_REQUEST_RESPONSE         =  4005;
    public static final int ITEMS_VALIDATED_RESPONSE         =  4006;

}

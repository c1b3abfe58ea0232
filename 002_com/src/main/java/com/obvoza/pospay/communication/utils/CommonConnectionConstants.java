/*
 * Constant path segments, handler method names, event type names, REST context paths, content
 * types and the OK status code used to build and read HTTP calls. The first segments are relative
 * and end in slashes, while the REST contexts are absolute paths that begin with a slash. As
 * interface fields, all are implicitly public, static and final, and classes such as
 * CommonConfigurableConnectionConstants inherit them by implementing the interface.
 */
package com.obvoza.pospay.communication.utils;

public interface CommonConnectionConstants
{
    /**
     * Each prefix ends in a slash, so a method name can follow directly: SERVICEHANDLER_PREFIX
     * plus VERIFY_TRANSACTION gives "service/verifyTransaction".
     */
    public static final String SERVICEHANDLER_PREFIX = "service/";
    public static final String CLIENTHANDLER_PREFIX = "client/";
    public static final String EVENTHANDLER_PREFIX = "manage/events/";

    public static final String ADD = "add/";
    public static final String REMOVE = "remove/";
    /**
     * Single separator for joining segments that lack their own slash.
     */
    public static final String DELIMETER = "/";
    
    // Service handler method names
    public static final String VERIFY_TRANSACTION = "verifyTransaction";
    public static final String ACCEPT_PERSONAL_ID = "acceptPersonalId";
    public static final String SEND_INPUT = "sendInput";
    public static final String GET_RECEIPT = "receipt";
    public static final String GET_TRANSACTION_RESULT = "transactionResult";
    public static final String GET_RESPONSE = "response";
    public static final String GET_AVAILABLE_MERCHANTS = "availableMerchants";
    public static final String CANCEL = "cancel";
    public static final String SHUTDOWN = "shutdown";
    public static final String SEND_REQUEST = "sendRequest";
    public static final String GET_CONTEXTHOLDER = "contextHolder";
    public static final String GET_VERSION = "version";
    public static final String SET_PROPERTY = "setPropery";
    public static final String CANCEL_INPUT = "cancelInput";
    public static final String ACKNOWLEDGE = "acknowledge";
    public static final String IS_READY = "isReady";
    public static final String ADD_VOICE_AUTH_CODE = "addVoiceAuthCode";
    
    // Event handler methods and names
    public static final String EVENT = "Event";
    public static final String ERROR_NOTIFY = "errorNotify";
    public static final String PROCESS_COMPLETE_NOTIFY = "processCompleteNotify";
    public static final String STATUS_NOTIFY = "statusNotify";
    public static final String UI_NOTIFY = "uiNotify";
    public static final String RESPONSE_NOTIFY = "responseNotify";
    
    /**
     * Upper-case type labels, distinct from the camel-case notify names above.
     */
    public static final String ERROR = "ERROR";
    public static final String COMPLETE = "COMPLETE";
    public static final String STATUS = "STATUS";
    public static final String INFO = "INFO";
    public static final String RESPONSE = "RESPONSE";

	/**
	 * Same path as EVENTHANDLER_PREFIX but with a leading slash and no trailing one, so
	 * EVENT_CONTEXT plus HANDLE_ADD_EVENT_LISTENER gives "/manage/events/add/".
	 */
	public static final String EVENT_CONTEXT = "/manage/events";

	// Rest.
	public static final String NEW_EVENTSTREAM_CONTEXT = "/pospayclient/api/eventstream";

	public static final String NEW_EVENTPOLLING_CONTEXT = "/pospayclient/api/event";
	public static final String PREAUTHORIZATION_CONTEXT = "/pospayclient/api/preAuthorization";
	public static final String PREAUTH_ADJUST_CONTEXT = "/pospayclient/api/adjustPreAuth";
	public static final String PURCHASE_CONTEXT = "/pospayclient/api/purchase";
	public static final String REFUND_CONTEXT = "/pospayclient/api/refund";
	public static final String REVERSAL_CONTEXT = "/pospayclient/api/reverse";
	public static final String TRANSACTION_RESULT_CONTEXT = "/pospayclient/api/transactionResult";
	public static final String CANCEL_CONTEXT = "/pospayclient/api/cancel";
	public static final String INPUT_DIALOG_CONTEXT = "/pospayclient/api/inputDialog";
	public static final String SEND_INPUT_CONTEXT = "/pospayclient/api/sendInput";
	public static final String CANCEL_INPUT_CONTEXT = "/pospayclient/api/cancelInput";
	public static final String CARD_INFO_CONTEXT = "/pospayclient/api/cardInfo";
	/**
	 * Request paths here and for reports and pre-authorisations each have a matching
	 * get...Response path.
	 */
	public static final String CARD_INFO_RESPONSE_CONTEXT = "/pospayclient/api/getCardInfoResponse";
	public static final String OPEN_PED_CONTEXT = "/pospayclient/api/openPed";
	public static final String CLOSE_PED_CONTEXT = "/pospayclient/api/closePed";
	public static final String VERIFY_CONTEXT = "/pospayclient/api/verify";

	public static final String ACTIVATE_CONTEXT = "/pospayclient/api/activate";
	public static final String VOID_ACTIVATION_CONTEXT = "/pospayclient/api/voidActivation";
	public static final String BALANCE_CONTEXT = "/pospayclient/api/balance";
	public static final String WITHDRAWAL_CONTEX = "/pospayclient/api/withdrawal";
	public static final String DEPOSIT_CONTEXT = "/pospayclient/api/deposit";

	public static final String PING_CONTEXT = "/pospayclient/api/ping";
	public static final String MERCHANT_INFORMATION_CONTEXT = "/pospayclient/api/merchantInformation";
	public static final String REQUEST_REPORT_CONTEXT = "/pospayclient/api/requestReport";
	public static final String REPORT_RESPONSE_CONTEXT = "/pospayclient/api/getReportResponse";
	public static final String CLOSE_PRE_AUTH_CONTEXT = "/pospayclient/api/closePreAuth";
	public static final String DELETE_PRE_AUTH_CONTEXT = "/pospayclient/api/deletePreAuth";

	public static final String LATE_DEBIT_CONTEXT = "/pospayclient/api/lateDebit";
	public static final String LATE_CREDIT_CONTEXT = "/pospayclient/api/lateCredit";
	
	public static final String GET_PRE_AUTH_CONTEXT = "/pospayclient/api/getPreAuth";
	public static final String GET_PRE_AUTH_RESPONSE_CONTEXT = "/pospayclient/api/getPreAuthResponse";

	/**
	 * Unlike ADD and REMOVE, these carry a leading slash as well as a trailing one.
	 */
	public static final String HANDLE_ADD_EVENT_LISTENER = "/add/";
	public static final String HANDLE_REMOVE_EVENT_LISTENER = "/remove/";

	/**
	 * NO_EVENT is a plain word, while NEW_NO_EVENT is an empty JSON object.
	 */
	public static final String NO_EVENT = "EMPTY";
	public static final String NEW_NO_EVENT = "{}";
	/**
	 * Despite its name, the JSON constant holds application/json; both content types specify
	 * UTF-8.
	 */
	public static final String HTML_CONTENT_TYPE_UTF8 = "text/html;charset=utf-8";
	public static final String HTML_CONTENT_TYPE_JSON_UTF8 = "application/json;charset=utf-8";
	public static final String CHARSET_UTF8 = "utf-8";
	/**
	 * Matches the HTTP Connection header token for persistent connections.
	 */
	public static final String KEEP_ALIVE = "keep-alive";
	
	public static final String TMS_UPDATE_CONTEXT = "/pospayclient/api/tmsUpdate";

	/**
	 * The HTTP status code for success.
	 */
	public static final int HTTP_RESPONSECODE_OK = 200;

}

/*
 * Shared string and int constants, implicitly public static final, grouped as operation names,
 * notification names, upper-case type labels, context paths, and HTTP content types, connection
 * header value and response codes.
 */
package com.obvoza.pospay.communication.utils;

public interface CommonConnectionConstants {
	String ACCEPT_PERSONAL_ID = "acceptPersonalId";
	String SEND_INPUT = "sendInput";
	String GET_RECEIPT = "receipt";
	String GET_RESPONSE = "response";
	String GET_AVAILABLE_MERCHANTS = "availableMerchants";
	String CANCEL = "cancel";
	String SHUTDOWN = "shutdown";
	String SEND_REQUEST = "sendRequest";
	String GET_CONTEXTHOLDER = "contextHolder";
	String GET_VERSION = "version";
	String SET_PROPERTY = "setPropery";
	String CANCEL_INPUT = "cancelInput";
	String ACKNOWLEDGE = "acknowledge";
	String IS_READY = "isReady";
	String ADD_VOICE_AUTH_CODE = "addVoiceAuthCode";

	
	/**
	 * Notification names, kept apart from the upper-case type labels below.
	 */
	String EVENT = "Event";
	String ERROR_NOTIFY = "errorNotify";
	String PROCESS_COMPLETE_NOTIFY = "processCompleteNotify";
	String STATUS_NOTIFY = "statusNotify";
	String UI_NOTIFY = "uiNotify";
	String RESPONSE_NOTIFY = "responseNotify";

	String ERROR = "ERROR";
	String COMPLETE = "COMPLETE";
	String STATUS = "STATUS";
	String INFO = "INFO";
	String RESPONSE = "RESPONSE";
	String UI = "UI";
	
	String EVENT_CONTEXT = "/manage/events"; // This is the eventlister manager
	String NEW_EVENTSTREAM_CONTEXT = "/pospayclient/api/eventstream"; // Create and add new eventstreams.
	
	/**
	 * Path segment and placeholder value used next to the event contexts above.
	 */
	String HANDLE_ADD_EVENT_LISTENER = "/add/";
	String NO_EVENT = "EMPTY";
	
	String HTML_CONTENT_TYPE_UTF8 = "text/html;charset=utf-8";
	String HTML_CONTENT_TYPE_JSON_UTF8 = "application/json;charset=utf-8";
	String CHARSET_UTF8 = "utf-8";
	String KEEP_ALIVE = "keep-alive";
	/**
	 * Standard HTTP status codes: 200 is OK and 202 is Accepted.
	 */
	int HTTP_RESPONSECODE_OK = 200;
	int HTTP_RESPONSECODE_ACCEPTED = 202;
	
	
	
}

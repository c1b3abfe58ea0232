/*
 * Pairs each API error with a string error code and an HTTP status, and builds the JSON body sent
 * to clients. The request handler reads getHttpResponseCode and getErrorObject from the same
 * constant when it raises a RequestException, so status and body always match.
 */
package com.obvoza.pospay.client.api.http;

import net.sf.json.JSONObject;

/**
 * Errors used in http pos API
 */
public enum HttpApiError {

  NOT_SUPPORTED("NotSupported", 301),
  SERVICE_REMOVED("ServiceRemoved", 410),
  NO_SUCH_VERSION("NoSuchVersion", 404),
  NOT_IMPLEMENTED("NotImplemented", 501),
  METHOD_NOT_ALLOWED("MethodNotAllowed", 405),
  /**
   * Several errors share status 400, so clients must read the "error" field to tell them apart.
   */
  MALFORMED_DATA("MalformedData", 400),
  ILLEGEAL_REQUEST("IllegalRequest", 400),
  INTERNAL_ERROR("InternalError", 500),
  MISSING_REQUEST_BODY_ERROR("MissingRequestBodyError", 400),
  /**
   * Unlike the others, this error code contains a space; clients matching on it need the exact
   * string.
   */
  OPERATION_ABORTED("Operation Aborted", 409),
  NOT_AVAILABLE("NotAvailable", 403), 
  
  //Pos pay errors
  NO_EVENT("NoEvent", 404),
  NO_INPUT_DIALOG_AVAILABLE("NoInputDialogAvailable", 404),
  NO_INPUT_DIALOG_RUNNING("NoInputDialogRunning", 409),
  NO_TRANSACTION_RESULT("NoTransactionResult", 404), 
  CAN_NOT_CANCEL("CanNotCancel", 409),
  PED_NOT_OPENED("PedNotOpened", 409),
  NO_RESPONSE_FOUND("NoResponseFound", 404);
  
  private String errorCode;
  private int httpResponseCode;

  HttpApiError(String errorCode, int responseCode) {
    this.errorCode = errorCode;
    this.httpResponseCode = responseCode;
  }

  /**
   * Builds a new object on each call. For example, MALFORMED_DATA with "Could not convert data to
   * JSONObject" gives {"error":"MalformedData","message":"Could not convert data to JSONObject"}.
   * The HTTP status is not part of the body.
   */
  public JSONObject getErrorObject(String errorMessage) {

    JSONObject jsonError = new JSONObject();
    jsonError.put("error", errorCode);
    jsonError.put("message", errorMessage);

    return jsonError;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public int getHttpResponseCode() {
    return httpResponseCode;
  }
}

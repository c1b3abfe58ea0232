/*
 * Sends responses, or error responses built from an exception and its request.
 */
package com.obvoza.pospay.protel.response.handler;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.Response;

public interface ResponseHandler {

    void handleResponse(Response response);

    void handleResponseError(Exception e, Request request);
}

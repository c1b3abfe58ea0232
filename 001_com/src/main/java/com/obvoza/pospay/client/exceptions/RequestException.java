/*
 * Checked exception that wraps an HTTP response code and JSON body in an APIServiceResponse and
 * has no message of its own.
 */
package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.api.http.APIServiceResponse;

import net.sf.json.JSONObject;

public class RequestException extends Exception {

    private static final long serialVersionUID = 1L;

    private APIServiceResponse apiServiceResponse;

    public RequestException(int httpResponseCode, JSONObject response) {
        super();
        apiServiceResponse = new APIServiceResponse(httpResponseCode, response);
    }

    public APIServiceResponse getApiServiceResponse() {
        return apiServiceResponse;
    }

}

/*
 * Wraps a status and an array of GetPreAuthResponse entries in one server response; the array is
 * stored and returned by reference, not copied.
 */
package com.obvoza.pospay.client.data.model;

public class GetAllPreAuthsResponse extends ServerResponse {
    private GetPreAuthResponse[] response;

    public GetAllPreAuthsResponse(int statusCode, String statusText, GetPreAuthResponse[] response) {
        super(statusCode, statusText);
        this.response = response;
    }

    public GetPreAuthResponse[] getResponse() {
        return response;
    }

    public void setResponse(GetPreAuthResponse[] response) {
        this.response = response;
    }

}

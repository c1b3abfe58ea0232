/*
 * Base response type holding an id of any type, a numeric status code with its text, and an
 * optional pending request, all changeable through setters. Subclasses such as
 * ReconciliationResponse build on the two-argument constructor, and toString prints all four
 * fields, including the pending request's own toString text.
 */
package com.obvoza.pospay.client.data.model;

public class ServerResponse implements Response {

    public static final int STATUSCODE_SUCCESSFULL = 0;
    public static final int STATUSCODE_BLOCKED_MERCHANT = 400;
    public static final int STATUSCODE_MERCH_MISMATCH = 401;
    public static final int STATUSCODE_UNKNOWN_MERCH = 402;
    private Object id;
    /**
     * A no-arg instance starts at -1, which matches none of the named status codes, so it never
     * reads as STATUSCODE_SUCCESSFULL until a code is set.
     */
    private int statusCode = -1;
    private String statusText;
    private PendingRequest pendingRequest;

    public ServerResponse() {
    }

    public ServerResponse(int statusCode, String statusText) {
        this.statusCode = statusCode;
        this.statusText = statusText;
    }

    @Override
    public void setId(Object eid) {
        this.id = eid;
    }

    @Override
    public Object getId() {
        return id;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public PendingRequest getPendingRequest() {
        return pendingRequest;
    }

    public void setPendingRequest(PendingRequest pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(200);
        buf.append("ServerResponse[");
        buf.append("id=");
        buf.append(getId());
        buf.append(",statusCode=");
        buf.append(getStatusCode());
        buf.append(",statusText=");
        buf.append(getStatusText());
        buf.append(",pendingRequest=");
        // A missing pending request prints as "null".
        buf.append(getPendingRequest());
        buf.append("]");
        return buf.toString();
    }
}

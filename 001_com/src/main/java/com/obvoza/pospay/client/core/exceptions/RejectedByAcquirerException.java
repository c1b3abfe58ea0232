package com.obvoza.pospay.client.core.exceptions;

/**
 * The acquirer answered with a rejecting response code; the event fired is looked up from it.
 */
public class RejectedByAcquirerException extends TransactionRejectedException {
    private static final long serialVersionUID = 1L;

    /**
     * The acquirer's code exactly as given; it is stored unchecked, so it may be null or empty.
     */
    private final String responseCode;

    public RejectedByAcquirerException(String responseCode, String msg) {
        super(msg);
        this.responseCode = responseCode;
    }

    public String getResponseCode() {
        return responseCode;
    }
}

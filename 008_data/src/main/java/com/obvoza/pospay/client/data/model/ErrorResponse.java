/*
 * Server response for an error, adding one flag that tells whether a reversal is unnecessary.
 */
package com.obvoza.pospay.client.data.model;

public class ErrorResponse extends ServerResponse {
    
    private boolean noNeedForReversal = false;

    public ErrorResponse() {
    }
    
    public ErrorResponse(int statusCode, String statusText, boolean reverse) {
        super(statusCode, statusText);
        // The reverse argument is stored as noNeedForReversal unchanged, so passing true means no
        // reversal is needed.
        this.noNeedForReversal = reverse;
    }

    public boolean isNoNeedForReversal() {
        return noNeedForReversal;
    }
    
    protected void setNoNeedForReversal(boolean noNeedForReversal) {
        this.noNeedForReversal = noNeedForReversal;
    }
}

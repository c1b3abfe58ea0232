/*
 * Holds the most recent request and whether it was approved or cancelled, for components that
 * inject this shared bean.
 */
package com.obvoza.pospay.protel;

import com.obvoza.pospay.protel.request.Request;

import org.springframework.stereotype.Component;

@Component
public class BridgeContext {
    private Request lastActiveRequest;
    private boolean approved;
    private boolean isCancelled;
    
    /**
     * Starting a new request clears both flags, so an earlier request's approval or cancellation
     * never carries over.
     */
    public void setLastActiveRequest(Request lastActiveRequest) {
        this.lastActiveRequest = lastActiveRequest;
        this.isCancelled = false;
        this.approved = false;
    }

    public Request getLastActiveRequest() {
        return lastActiveRequest;
    }

    public boolean isApproved() {
        return approved;
    }

    public void registerApproval() {
        this.approved = true;
    }

    public void registerCancellation() {
        this.isCancelled = true;
    }

    public boolean isCancelled() {
        return isCancelled;
    }
}

/*
 * Adds reconciliation text to a ServerResponse; the constructor hands status code and text to the
 * parent, which owns the status fields and the id.
 */
package com.obvoza.pospay.client.data.model;

public class ReconciliationResponse extends ServerResponse {

    private String reconciliationText;

    public ReconciliationResponse(int statusCode, String statusText, String reconciliationText) {
        super(statusCode, statusText);
        this.reconciliationText = reconciliationText;
    }

    public String getReconciliationText() {
        return reconciliationText;
    }
}

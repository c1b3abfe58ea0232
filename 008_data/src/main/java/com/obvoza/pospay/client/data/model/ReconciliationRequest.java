/*
 * Holds a currency code and a timeout, both fixed by the constructor and readable only through
 * getters, since no setters exist.
 */
package com.obvoza.pospay.client.data.model;

public class ReconciliationRequest {

    private String currency;
    private int timeout;

    public ReconciliationRequest(String currency, int timeout) {
        this.currency = currency;
        this.timeout = timeout;
    }

    public String getCurrency() {
        return currency;
    }

    public int getTimeout() {
        return timeout;
    }
}

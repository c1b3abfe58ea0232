/*
 * Acquirer response that adds an authorization code and an integer amount; the full constructor
 * hands status, response code and text, and session id on to AcquirerResponse, while the
 * no-argument constructor leaves the code null and the amount 0 for the setters to fill.
 */
package com.obvoza.pospay.client.data.model;

public class FinancialResponse extends AcquirerResponse {

    private String authorizationCode;
    private int amount;
    
    public FinancialResponse() {
    }
    
    public FinancialResponse(int statusCode, String statusText, 
            String responseCode, String responseText,
            int sessionId, String authorizationCode, int amount) {
        
        super(statusCode, statusText, responseCode, responseText, sessionId);
        this.authorizationCode = authorizationCode;
        this.amount = amount;
    }
    
    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
    public String getAuthorizationCode() {
        return authorizationCode;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }
    public int getAmount() {
        return amount;
    }
}

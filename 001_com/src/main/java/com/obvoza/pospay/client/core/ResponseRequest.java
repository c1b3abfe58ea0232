package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;

/**
 * Request that adds a response type name and a profile ID to the merchant and terminal IDs passed
 * to PosPayRequest; both are set once in the constructor and only read afterwards.
 */
public class ResponseRequest extends PosPayRequest {

    
    private int profileId;
    private String responseType;

    public ResponseRequest(int merchantId, int terminalId, String responseType, int profileId) {
        super(merchantId, terminalId);
        this.responseType = responseType;
        this.profileId = profileId;
    }  
    
    public String getResponseType() {
        return responseType;
    }
    
    public int getProfileId() {
        return profileId;
    }
}

/*
 * Immutable holder for the values that P44DataParser splits out of a P44 response field: response
 * code and text, transaction and pre-auth IDs, track data, card owner ID, card token and acquirer
 * issuer ID. Fields are stored as given, null included. Each getter maps a null or blank value to
 * an empty string, so callers get "" rather than null for absent parts.
 */
package com.obvoza.pospay.client.data;

import org.apache.commons.lang.StringUtils;

/**
 * Class containing the data parsed from a P44 field
 */
public class P44Data {

    /**
     * Holds null for any part the parser found missing or blank.
     */
    private final String responseCode;
    private final String responseText;
    private final String transactionID;
    private final String preAuthID;
    private final String trackData;
    private final String cardOwnerID;
    private final String cardToken;
    private final String acquirerIssuerID;

    public P44Data(String responseCode, String responseText, String transactionID, String preAuthID,
        String trackData, String cardOwnerID, String cardToken, String acquirerIssuerID) {
        super();
        this.responseCode = responseCode;
        this.responseText = responseText;
        this.transactionID = transactionID;
        this.preAuthID = preAuthID;
        this.trackData = trackData;
        this.cardOwnerID = cardOwnerID;
        this.cardToken = cardToken;
        this.acquirerIssuerID = acquirerIssuerID;

    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getter values, so absent parts show as "null" here
        // while the getters return an empty string.
        return new StringBuffer().append("Response code: ").append(responseCode).append(" Response text: ")
            .append(responseText).append(" TransactionID: ").append(transactionID).append(" PreauthID: ")
            .append(preAuthID).append(" Trackdata: ").append(trackData).append(" CardOwnerID: ").append(cardOwnerID)
            .append(" CardToken: ").append(cardToken).append(" acquirerIssuerID: ").append(acquirerIssuerID)
            .toString();
    }

    public String getAcquirerIssuerID() {
        // isBlank treats null, "" and whitespace-only text such as "  " alike, so all three come
        // back as "".
        return StringUtils.isBlank(acquirerIssuerID) ? "" : acquirerIssuerID;
    }

    public String getTransactionID() {
        return StringUtils.isBlank(transactionID) ? "" : transactionID;
    }

    public String getResponseCode() {
        return StringUtils.isBlank(responseCode) ? "" : responseCode;
    }

    public String getResponseText() {
        return StringUtils.isBlank(responseText) ? "" : responseText;
    }

    public String getPreAuthID() {
        return StringUtils.isBlank(preAuthID) ? "" : preAuthID;
    }

    public String getTrackData() {
        return StringUtils.isBlank(trackData) ? "" : trackData;
    }

    public String getCardOwnerID() {
        return StringUtils.isBlank(cardOwnerID) ? "" : cardOwnerID;
    }

    public String getCardToken() {
        return StringUtils.isBlank(cardToken) ? "" : cardToken;
    }

}

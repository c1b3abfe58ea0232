/*
 * Asks the cashier through the ECR whether a transaction should continue with the card just read.
 * verifyContinueTransaction builds a text from the card data, sends it as a CONTINUE_TRANSACTION
 * input request that waits for a response, and maps the answer to a boolean. Only a String reply
 * that Boolean.parseBoolean reads as true approves. Null, other strings, other result types and
 * request failures all give false.
 */
package com.obvoza.pospay.client.telium.dialog;

import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl;
import com.obvoza.pospay.client.telium.response.CardDataResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ContinueTransactionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ContinueTransactionHandler.class);

    @Autowired
    private GenericInputRequestFactory genericInputRequestFactory;

    public boolean verifyContinueTransaction(CardDataResponse cardDataResponse) {
        LOG.info("Continue transaction using input request");
        String cardDataString = getCardDataString(cardDataResponse);
        LOG.debug("Card data input for PAN " + cardDataResponse.getMaskedPan());
        boolean approved = false;
        try {
            GenericInputRequest inputRequest = genericInputRequestFactory.newRequest(
                    XMLInputType.CONTINUE_TRANSACTION,
                    GenericInputRequestImpl.ResponseType.WITH_RESPONSE,
                    cardDataString,
                    new String[] {});
            Object result = inputRequest.execute();
            if(result == null) {
                LOG.info("Response from ECR not recieved to null");
                approved = false;
            } else if(result instanceof String && Boolean.parseBoolean((String)result)) {
                LOG.info("Continue transaction approved by cashier");
                approved = true;
            } else if(result instanceof String && !Boolean.parseBoolean((String)result)) {
                LOG.info("Continue transaction not approved by cashier");
                approved = false;
            } else {
                LOG.warn("Invalid response from ECR");
                approved = false;
            }
        } catch (GenericInputRequestException e) {
            LOG.warn("Unable to retrieve info from ECR", e);
            approved = false;
        }
        return approved;
    }

    /**
     * Adds one line for the first available of track 1, 2, 3 or AID, then always a PAN line after
     * CRLF. For example, only track 2 ";123?" gives "2:;123?\r\nPAN:" plus the masked PAN; unlike
     * createTrack, semicolons are kept. With no track or AID, the text starts with the CRLF, and a
     * null PAN prints as "null".
     */
    private String getCardDataString(CardDataResponse cardDataResponse) {
        StringBuilder stringBuilder = new StringBuilder("");
        if(cardDataResponse.getTrack1() != null) {
            stringBuilder.append("1:" + cardDataResponse.getTrack1());
        } else if(cardDataResponse.getTrack2() != null) {
            stringBuilder.append("2:" + cardDataResponse.getTrack2());
        } else if(cardDataResponse.getTrack3() != null) {
            stringBuilder.append("3:" + cardDataResponse.getTrack3());
        } else if(cardDataResponse.getAid() != null) {
            stringBuilder.append("AID:" + cardDataResponse.getAid());
        }
        stringBuilder.append("\r\nPAN:" + cardDataResponse.getMaskedPan());
        return stringBuilder.toString();
    }

}

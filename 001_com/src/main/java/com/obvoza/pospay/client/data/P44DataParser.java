/*
 * Splits a P44 response string into positional parts with the configured responseRegExp and builds
 * a P44Data from them. Index 0 carries the response code and text and index 1 the transaction ID.
 * Indexes 2 to 5 hold an optional pending request, which is handed to PendingRequestHelper.
 * Indexes 6 to 10 hold the pre-auth ID, track data, card owner ID, card token and acquirer issuer
 * ID. Absent or blank parts become null, and a failure in the pending request step is logged
 * without stopping the parse.
 */
package com.obvoza.pospay.client.data;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class P44DataParser {

    private static final Logger LOG = LoggerFactory.getLogger(P44DataParser.class);

    @Autowired
    private PendingRequestHelper pendingRequestHelper;

    /**
     * Used as a regular expression by String.split, so a separator that is a regex metacharacter,
     * such as a pipe, has to be written escaped in the property.
     */
    @Value("${responseRegExp}")
    private String responseRegExp;

    /**
     * Upper bound on the expected parts; a longer field only causes extra logging, and the parse
     * still goes on.
     */
    private static final int P44MAXLENGTH = 11;
    /**
     * Two parts are needed because index 1 is read without a length check.
     */
    private static final int P44MINLENGTH = 2;

    private static final int TRANSACTIONID_INDEX = 1;
    private static final int PREAUTHID_INDEX = 6;
    private static final int TRACKDATA_INDEX = 7;
    private static final int CARDOWNERID_INDEX = 8;
    private static final int CARDTOKEN_INDEX = 9;
    private static final int ACQUIRERISSUERID_INDEX = 10;

    public void setPendingRequestHelper(PendingRequestHelper pendingRequestHelper) {
        this.pendingRequestHelper = pendingRequestHelper;
    }

    public void setResponseRegExp(String responseRegExp) {
        this.responseRegExp = responseRegExp;
    }

    public P44Data parse(String p44) {

        String responseCode = null;
        String responseText = null;
        String transactionID = null;
        String preAuthID = null;
        String trackData = null;
        String cardOwnerID = null;
        String cardToken = null;
        String acquirerIssuerId = null;

        if (StringUtils.isBlank(p44)) {
            LOG.info("No data to parse");
            // Blank or null input yields a P44Data with every field null, not a null reference.
            return new P44Data(null, null, null, null, null, null, null, null);

        }

        // Parse out wanted data
        String[] p44List = p44.split(responseRegExp, -1);
        int listSize = p44List.length;

        if (listSize < P44MINLENGTH) {
            LOG.debug(
                "Format of field should be [<Response Code>[<Response Text>]]|<Transaction Id>|<Pending Request Flag>|<Pending Request Type>|<Pending Request Id>|<Pending Request Params>|<Pre Auth Id>|<Trackdata>|<cardOwnerID>|<cardToken>");
            LOG.info("P44 not formatted correctly: " + p44);
            return new P44Data(null, null, null, null, null, null, null, null);
        }

        if (listSize > P44MAXLENGTH) {
            LOG.info("p44 contains a new field, will not handle this");

            // Log the entries from index 8 onwards
            int y = 1;
            // P44MAXLENGTH - 3 is 8, so with 13 parts the entries at indexes 8 to 12 are logged as
            // new fields 1 to 5.
            for (int i = (P44MAXLENGTH - 3); i < listSize; i++) {
                LOG.info("New field " + y++ + ": " + p44List[i]);
            }
        }

        // Extract Response Code and Response Text together
        if (!StringUtils.isBlank(p44List[0])) {
            // The first two characters are the response code and the rest is the text, e.g.
            // "05Declined" gives "05" and "Declined". A one-character value gives that character
            // as the code and an empty text.
            responseCode = StringUtils.substring(p44List[0], 0, 2);
            responseText = StringUtils.substring(p44List[0], 2, p44List[0].length());
        }

        // Transaction ID
        transactionID = !StringUtils.isBlank(p44List[TRANSACTIONID_INDEX]) ? p44List[TRANSACTIONID_INDEX] : null;

        // Pending Request
        if (listSize > 5 && !StringUtils.isBlank(p44List[2]) && p44List[2].equals("1")) {
            try {
                createPendingRequest(Integer.parseInt(p44List[3]), Long.parseLong(p44List[4]),
                    StringUtils.isBlank(p44List[5]) ? null : p44List[5]);
            } catch (NumberFormatException e) {
                // A non-numeric type or ID is logged, and the remaining fields are still parsed.
                LOG.error("Failed to parse Pending Request", e);
            } catch (DataAccessException e) {
                LOG.error("Failed to save Pending Request", e);
            }
        }

        // PreAuth Id
        preAuthID = extractPreAuthId(p44List);

        // Track Data
        trackData = extractTrackData(p44List);

        // Card owner id
        cardOwnerID = extractCardOwnerID(p44List);

        // Card Token
        cardToken = extractCardToken(p44List);

        // Acquirer Issuer id
        acquirerIssuerId = extractAcquirerIssuerId(p44List);

        return new P44Data(responseCode, responseText, transactionID, preAuthID, trackData, cardOwnerID, cardToken,
            acquirerIssuerId);
    }

    /**
     * Each extract method returns null when the array is too short for its index or the entry is
     * blank, so a P44 with seven parts yields a pre-auth ID and null for every later field.
     */
    private String extractPreAuthId(String[] p44List) {
        if (p44List.length > PREAUTHID_INDEX) {
            return !StringUtils.isBlank(p44List[PREAUTHID_INDEX]) ? p44List[PREAUTHID_INDEX] : null;
        } else {
            return null;
        }
    }

    private String extractTrackData(String[] p44List) {
        if (p44List.length > TRACKDATA_INDEX) {
            return !StringUtils.isBlank(p44List[TRACKDATA_INDEX]) ? p44List[TRACKDATA_INDEX] : null;
        } else {
            return null;
        }
    }

    private String extractCardOwnerID(String[] p44List) {
        if (p44List.length > CARDOWNERID_INDEX) {
            return !StringUtils.isBlank(p44List[CARDOWNERID_INDEX]) ? p44List[CARDOWNERID_INDEX] : null;
        } else {
            return null;
        }
    }

    private String extractCardToken(String[] p44List) {
        if (p44List.length > CARDTOKEN_INDEX) {
            return !StringUtils.isBlank(p44List[CARDTOKEN_INDEX]) ? p44List[CARDTOKEN_INDEX] : null;
        } else {
            return null;
        }
    }

    private String extractAcquirerIssuerId(String[] p44List) {
        if (p44List.length > ACQUIRERISSUERID_INDEX) {
            return !StringUtils.isBlank(p44List[ACQUIRERISSUERID_INDEX]) ? p44List[ACQUIRERISSUERID_INDEX] : null;
        } else {
            return null;
        }
    }

    /**
     * Any Throwable from the helper, including the IllegalArgumentException for an unknown type,
     * is caught and logged as a warning here, so parsing continues.
     */
    private void createPendingRequest(int type, long id, String params) throws DataAccessException {
        LOG.info("***** Pending request detected ******");
        try {
            pendingRequestHelper.createPendingRequest(type, id, params);
        } catch (Throwable t) {
            LOG.warn("Failed to create pending request", t);
        }
    }
}

package com.obvoza.pospay.client.telium.adapter;

import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.telium.interfaceconstants.OnlineIndicator;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionStatus;
import com.obvoza.pospay.client.telium.response.CompleteResponse;

/**
 * Turns the terminal's complete response into the stored request and response of the
 * transaction.
 */
public class CompleteResponseAdapter {

    /**
     * Static helpers only.
     */
    private CompleteResponseAdapter() {
    }

    /**
     * Adds what the terminal reports to the request stored when the transaction started: the
     * authorization code, and the card the terminal read when the request has none yet.
     */
    public static ServerRequest mergeServerRequest(ServerRequest partialServerRequest, CompleteResponse completeResponse) {
        // When the terminal sends no code, the request keeps any auth code it already holds.
        if (completeResponse.getAuthorizationCode() != null) {
            partialServerRequest.setAuthCode(completeResponse.getAuthorizationCode());
        }
        // Card data given with the request wins. Only without it is the masked PAN stored, both as
        // PAN and as track data.
        if (partialServerRequest.getTrackData() == null && completeResponse.getMaskedPan() != null) {
            Track track = new Track();
            track.setPan(completeResponse.getMaskedPan());
            track.setTrackData(completeResponse.getMaskedPan());
            if (completeResponse.getApplicationId() != null) {
                track.setAid(completeResponse.getApplicationId());
            }
            partialServerRequest.setTrackData(track);
        }
        // The same object is returned, changed in place.
        return partialServerRequest;
    }

    /**
     * The status is the terminal's transaction status (0 is OK), the response code the one the
     * acquirer gave. A declined transaction gets the text for its status.
     */
    public static ServerResponse createServerResponse(CompleteResponse completeResponse) {
        TransactionStatus status = completeResponse.getTransactionStatus();
        // A response without a status tag counts as unknown, and so as declined.
        if (status == null) {
            status = TransactionStatus.STATUS_UNKNOWN;
        }
        String responseText = null;
        if (status != TransactionStatus.STATUS_OK) {
            // The declined text depends on whether the terminal went online.
            responseText = TransactionStatus.getDeclinedMessage(status,
                    completeResponse.getOnlineIndicator() == OnlineIndicator.ONLINE);
        }
        return new AcquirerResponse(status.getValue(), status.name(), completeResponse.getAuthorizationResponseCode(), responseText, 1);
    }
}

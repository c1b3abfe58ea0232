/*
 * Turns card data reported by the terminal into stored records. saveBufferedCardData copies the
 * tracks, masked PAN and AID into the single buffered card data record. findAndSaveCardIssuer
 * looks up the issuer for a pending server request and attaches a Track built by generateTrack.
 * isSignaturVerificationAllowedForCard later reads that stored issuer back, so it depends on
 * findAndSaveCardIssuer having saved track data with an issuer for the same request id. When no
 * issuer is found or the data store fails, the handler fires UNKNOWN_CARD and queues a Cancel
 * action for state processing.
 */
package com.obvoza.pospay.client.telium.carddata;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.BufferedCardData;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.CardUtils;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardDataHandler {

    private DataStore dataStore;

    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private StateProcessingQueue stateProcessingQueue;

    private static final Logger LOG = LoggerFactory.getLogger(CardDataHandler.class);

    @Autowired
    public CardDataHandler(DataStore dataStore){
        this.dataStore = dataStore;
    }

    /**
     * Reuses the stored buffered record when one exists, otherwise starts a new one. Every field
     * is overwritten, so a null in the response clears the earlier value. Data access failures are
     * only logged, and the caller gets no signal.
     */
    public void saveBufferedCardData(CardDataResponse cardDataResponse){
        try {

            BufferedCardData bufferedCardData = dataStore.getBufferedCardData();

            if(bufferedCardData == null){
                bufferedCardData = new BufferedCardData();
            }

            bufferedCardData.setTrack1(cardDataResponse.getTrack1());
            bufferedCardData.setTrack2(cardDataResponse.getTrack2());
            bufferedCardData.setTrack3(cardDataResponse.getTrack3());
            bufferedCardData.setPan(cardDataResponse.getMaskedPan());
            bufferedCardData.setAid(cardDataResponse.getAid());
            bufferedCardData.setTrack2Equiv(cardDataResponse.getTrack2Equiv());

            dataStore.saveBufferedCardData(bufferedCardData);

            LOG.debug("Buffered card data saved for PAN " + cardDataResponse.getMaskedPan());
        }catch (DataAccessException e){
            LOG.error("Failed to get/save buffered card data fom datastore.", e);
        }
    }

    /**
     * Returns true only when the request exists and CardUtils matches an issuer for the masked PAN
     * and issuer id. Every false result also fires UNKNOWN_CARD and queues a Cancel.
     */
    public boolean findAndSaveCardIssuer(CardDataResponse cardDataResponse, long serverRequestId){
        CardIssuer cardIssuer = null;
        int issuerId = cardDataResponse.getIssuerId();
        ServerRequest serverRequest;
        try{
            serverRequest = dataStore.getRequest(serverRequestId);
            // A missing request skips the lookup, so it is handled the same way as an unknown
            // card.
            cardIssuer = serverRequest == null ? null : CardUtils.getCardIssuer(cardDataResponse.getMaskedPan(), issuerId, dataStore);
            if(cardIssuer != null) {
                LOG.debug("Found a match on issuerId in dataStore: " + cardIssuer.toString());
                serverRequest.setTrackData(generateTrack(cardDataResponse));
                // Replaces any issuer that generateTrack set itself, so the stored issuer is
                // always the one matched here, even when the issuer id is 0.
                serverRequest.getTrackData().setCardIssuer(cardIssuer);
                serverRequest.setAcqId(cardIssuer.getAcquirer().getAcquirerId());
                dataStore.save(serverRequest);
            }
        }catch (DataAccessException e){
            LOG.warn("Failed to access dataStore.",e);
            // Reset so that a failure after a successful lookup, such as the save failing, still
            // takes the cancel path below.
            cardIssuer = null;
        }
        if(cardIssuer == null){
            eventDispatcher.fireEvent(Events.UNKNOWN_CARD);
            stateProcessingQueue.putProcessQueueAction(new Cancel());
            return false;
        }else{
            return true;
        }
    }

    /**
     * When no track was read, the PAN doubles as the track data. Optional fields are copied only
     * when present. An issuer id of 0 means no issuer lookup is done here.
     */
    public Track generateTrack(CardDataResponse response){
        Track track = createTrack(response);
        track.setPan(response.getMaskedPan());

        if (track.getTrackData() == null) {
            track.setTrackData(track.getPan());
        }

        if (response.getAid() != null) {
            track.setAid(response.getAid());
        }

        if (response.getMsisdn() != null) {
            track.setMsisdn(response.getMsisdn());
        }

        if (response.getNfc() != null) {
            track.setNfc(response.getNfc());
        }

        if (response.getIssuerId() != 0 ) {
            setCardIssuer(track, response);
        }
        return track;
    }

    private void setCardIssuer(Track track, CardDataResponse response) {
        CardIssuer cardIssuer = CardUtils.getCardIssuer(response.getMaskedPan(), response.getIssuerId(), dataStore);
        track.setCardIssuer(cardIssuer);
    }

    /**
     * Track 1 wins over 2, and 2 over 3. Semicolons are stripped from track 2, so ";1234=5678?"
     * becomes "1234=5678?". With no track, an empty Track is returned.
     */
    private Track createTrack(CardDataResponse response) {
        Track track;
        if (response.getTrack1() != null) {
            track = new Track(1, response.getTrack1());
        } else if (response.getTrack2() != null) {
            track = new Track(2, response.getTrack2().replace(";", ""));
        } else if (response.getTrack3() != null) {
            track = new Track(3, response.getTrack3());
        } else {
            track = new Track();
        }
        return track;
    }

    /**
     * Compares the issuer's stored int verify type with 4, the PIN_WITH_SIGNATURE_FALLBACK code.
     * Missing request, track data or issuer, and data store errors, all give false.
     */
    public boolean isSignaturVerificationAllowedForCard(long serverRequestId) {
        ServerRequest serverRequest;
        try{
            serverRequest = dataStore.getRequest(serverRequestId);

            if (serverRequest == null || serverRequest.getTrackData() == null || serverRequest.getTrackData().getCardIssuer() == null) {
                LOG.info("Could not get cardissuer, cannot start Pin bypass dialog");
                return false;
            } else {
                return serverRequest.getTrackData().getCardIssuer().getVerifyType() == VerificationType.PIN_WITH_SIGNATURE_FALLBACK.getValue();
            }
        }catch (DataAccessException e){
            LOG.warn("Failed to access dataStore.",e);
            return false;
        }
    }
}

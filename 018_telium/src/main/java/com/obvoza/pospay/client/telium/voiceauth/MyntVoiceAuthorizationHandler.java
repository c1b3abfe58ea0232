/*
 * Gets a voice authorization (referral) code for the current transaction and passes it to the
 * state processing queue as an AuthCodeReturnedAction, or queues a Cancel instead. When
 * voiceAuthHandlerEnabled is set, getAuthorizationCode only fires WAIT_AUTHORIZATION_CODE, sets
 * isWaiting and returns null. The code then arrives later through setAuthorizationCode, which
 * clears isWaiting. Otherwise it prompts through a generic input request, repeating with a retry
 * prompt until the response matches authCodeRegExp. It then calls setAuthorizationCode itself, so
 * the queue receives the action in both modes. The PAN and the merchant id in the prompt are read
 * from the transaction held in the DataStore.
 */
package com.obvoza.pospay.client.telium.voiceauth;

import com.obvoza.pospay.client.core.VoiceAuthorizationHandler;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestFactory;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl;
import com.obvoza.pospay.client.dialog.generic.impl.GenericMessageHelper;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.AuthCodeReturnedAction;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.util.PanUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MyntVoiceAuthorizationHandler implements VoiceAuthorizationHandler {
    private static final Logger LOG = LoggerFactory.getLogger(MyntVoiceAuthorizationHandler.class);

    /**
     * Set to true only by getAuthorizationCodeUsingHandler. It is cleared at the very start of
     * setAuthorizationCode, before any validation, so even a rejected code ends the waiting state.
     */
    private boolean isWaiting = false;

    /**
     * When false, a code that fails validation in setAuthorizationCode is still queued as returned
     * rather than cancelling the transaction.
     */
    @Value("${abortOnInvalidVoiceAuthorizationCode}")
    private boolean abortOnInvalidVoiceAuthorizationCode;

    @Value("${voiceAuthHandlerEnabled}")
    private boolean voiceAuthorizationHandlerEnabled;

    /**
     * Used with String.matches, which must match the whole trimmed code. For example, the pattern
     * \d{6} accepts "123456" but rejects "12345" and "123456A".
     */
    @Value("${authCodeRegExp}")
    private String validVoiceAuthPattern;

    @Autowired
    @Qualifier("stateProcessingQueue")
    private StateProcessingQueue stateProcessingQueue;

    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private GenericInputRequestFactory genericInputRequestFactory;

    @Autowired
    private GenericMessageHelper genericMessageHelper;

    @Autowired
    private DataStore dataStore;

    public void setAbortOnInvalidVoiceAuthorizationCode(boolean abort) {
        abortOnInvalidVoiceAuthorizationCode = abort;
    }

    public void setVoiceAuthorizationHandlerEnabled(boolean enabled) {
        voiceAuthorizationHandlerEnabled = enabled;
    }

    public void setStateProcessingQueue(StateProcessingQueue stateProcessingQueue) {
        this.stateProcessingQueue = stateProcessingQueue;
    }

    public void setEventDispatcher(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * A null argument fails at trim with a NullPointerException after isWaiting has already been
     * cleared. In the abort case, the event is fired and the Cancel is queued before the exception
     * reaches the caller.
     */
    public void setAuthorizationCode(String authorizationCode) throws IllegalArgumentException {
        isWaiting = false;
        authorizationCode = authorizationCode.trim();
        LOG.info("Voice authorization code " + authorizationCode + " received");

        if (!isValid(authorizationCode) && abortOnInvalidVoiceAuthorizationCode) {
            eventDispatcher.fireEvent(Events.INVALID_AUTHORIZATION_CODE);
            stateProcessingQueue.putProcessQueueAction(new Cancel());
            throw new IllegalArgumentException("Invalid voice authorization code: " + authorizationCode);
        } else {
            // This branch also takes invalid codes when abort is off. An empty code is replaced by
            // six spaces, the same substitution that getAuthorizationCode makes on its return
            // value.
            stateProcessingQueue.putProcessQueueAction(new AuthCodeReturnedAction("".equals(authorizationCode) ? "      " : authorizationCode));
        }
    }

    private boolean isValid(String authorizationCode) {
        if (authorizationCode == null) {
            return false;
        }
        return authorizationCode.matches(validVoiceAuthPattern);
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    /**
     * A missing PAN is looked up from the transaction's track data. Any exception during that
     * lookup, including a transaction with no request, is logged and the call goes on with the
     * given PAN. In handler mode this returns null, because "".equals(null) is false.
     */
    @Override
    public String getAuthorizationCode(String pan, String referralPhoneNumber) throws TransactionRejectedException {
        if (pan == null || "".equals(pan)) {
            try {
                Transaction transaction = dataStore.getTransaction();
                Track trackData = transaction == null ? null : transaction.getRequest().getTrackData();
                if (trackData == null || trackData.getPan() == null) {
                    LOG.info("No pan available for Voice Authorization. Continuing with no pan");
                } else {
                    pan = trackData.getPan();
                }
            } catch (Exception e) {
                LOG.warn("Failed to get pan for Voice Authorization. Continuing with no pan");
            }
        }
        String authorizationCode = null;
        if (voiceAuthorizationHandlerEnabled) {
            authorizationCode = getAuthorizationCodeUsingHandler(pan, referralPhoneNumber);
        } else {
            authorizationCode = getAuthorizationCodeUsingInput(pan, referralPhoneNumber, false);
        }
        return "".equals(authorizationCode) ? "      " : authorizationCode;
    }

    private String getAuthorizationCodeUsingHandler(String pan, String referralPhoneNumber) {
        // The PAN is masked before it goes into the event. It may still be null or empty here if
        // the lookup found nothing.
        eventDispatcher.fireEvent(Events.WAIT_AUTHORIZATION_CODE, new Object[] {referralPhoneNumber, PanUtils.maskPan(pan)});
        isWaiting = true;
        return null;
    }

    /**
     * Recurses with isRetry set after each response that fails validation. It stops only on a
     * valid string, a null or non-String response, or a GenericInputRequestException. Of these,
     * only the exception queues a Cancel. A null or non-String response just returns null and
     * queues nothing.
     */
    private String getAuthorizationCodeUsingInput(String pan, String referralPhoneNumber, boolean isRetry) {
        try {
            GenericInputRequest req = genericInputRequestFactory.newRequest(
                    isRetry
                            ? XMLInputType.VOICE_AUTHORIZATION_RETRY
                            : XMLInputType.VOICE_AUTHORIZATION,
                    GenericInputRequestImpl.ResponseType.WITH_RESPONSE,
                    null, new String[] { genericMessageHelper.getMessage("pospay.client.generics.call"), " ",
                            referralPhoneNumber, " ",
                            genericMessageHelper.getMessage("pospay.client.generics.authText"), " ",
                            genericMessageHelper.getMessage("pospay.client.generics.merchantId"),
                            getAgreementID() });
            Object response = req.execute();
            if (response == null) {
                LOG.warn("Response from ECR is null");
                return null;
            } else if (!(response instanceof String)) {
                return null;
            }
            LOG.info("Authentication code received");
            // Validation here runs on the untrimmed response. setAuthorizationCode then trims and
            // checks again, and queues the trimmed code, while this method returns the response
            // exactly as received.
            if (isValid((String)response)) {
                setAuthorizationCode((String)response);
                return (String)response;
            }
            return getAuthorizationCodeUsingInput(pan, referralPhoneNumber, true);
        } catch (GenericInputRequestException e) {
            LOG.warn("Error while getting data from ECR");
            LOG.info("No authentication code received, cancelling transaction..");
            stateProcessingQueue.putProcessQueueAction(new Cancel());
            return null;
        }
    }

    /**
     * Walks from the transaction through its request, track data and card issuer to the acquirer.
     * A null at any step raises the NullPointerException caught below, and the method then falls
     * back to a single space in the prompt.
     */
    private String getAgreementID() {
        try {
            Transaction transaction = dataStore.getTransaction();
            ServerRequest request = transaction.getRequest();
            Track track = request.getTrackData();
            CardIssuer issuer = track.getCardIssuer();
            Acquirer acquirer = issuer.getAcquirer();

            return String.valueOf(acquirer.getAcquirerMerchantId());
        } catch (NullPointerException | DataAccessException e) {
            LOG.warn("No agreement id found in dataStore", e);
        }
        return " ";
    }
}

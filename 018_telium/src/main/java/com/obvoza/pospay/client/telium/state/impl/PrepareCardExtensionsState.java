/*
 * Handles the part of a transaction between sending the command to the terminal and getting the
 * card-extension result. A server ping response, if one arrives, sets the online flag and then
 * sends the held transaction command. When card data comes back, the track and card issuer are
 * attached to the stored server request, and the cashier may be asked for an expiry date. Card
 * extensions are then resolved on a background thread, which reports back through the state
 * processing queue with a Continue or a Cancel. The isOnline field is written by the ping callback
 * and read later by that worker thread, so only a ping response that arrives before the card data
 * affects the lookup.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.CardExtensionsHandler;
import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.util.AdditionalDataHelper;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.CardUtils;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Continue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import java.io.IOException;

import no.pospay.common.additionaldata.AdditionalData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends NullState and overrides only the callbacks this phase reacts to, so any other callback
 * keeps the inherited behaviour.
 */
public class PrepareCardExtensionsState extends NullState {

    private static final Logger LOG =
            LoggerFactory.getLogger(PrepareCardExtensionsState.class);

    private StateFactory stateFactory;
    private MyntTerminal terminal;
    private TransactionCommand request;
    private DataStore dataStore;
    private CardDataHandler cardDataHandler;
    private CardExtensionsHandler cardExtensionsHandler;
    private StateProcessingQueue stateProcessingQueue;
    private EventDispatcher eventDispatcher;
    private ExtendedDataStore extendedDataStore;
    private AdditionalDataHelper additionalDataHelper;
    private VerificationFactory verificationFactory;
    private TerminalCancelHandler terminalCancelHandler;
    /**
     * Starts false, so when no ping response has arrived, the extensions handler is called in
     * offline mode.
     */
    private boolean isOnline = false;
    /**
     * When true, cancel sends the request but stays in this state, so the terminal's answer
     * reaches handleCancelResponse here instead of a separate cancel-request state.
     */
    private boolean useNewCancelResponse;

    public PrepareCardExtensionsState(StateFactory stateFactory,
                                      MyntTerminal terminal,
                                      TransactionCommand request,
                                      DataStore dataStore,
                                      StateProcessingQueue stateProcessingQueue,
                                      CardDataHandler cardDataHandler,
                                      CardExtensionsHandler cardExtensionsHandler,
                                      EventDispatcher eventDispatcher,
                                      ExtendedDataStore extendedDataStore,
                                      AdditionalDataHelper additionalDataHelper,
                                      VerificationFactory verificationFactory,
                                      boolean useNewCancelResponse,
                                      TerminalCancelHandler terminalCancelHandler) {
        this.stateFactory = stateFactory;
        this.terminal = terminal;
        this.request = request;
        this.dataStore = dataStore;
        this.stateProcessingQueue = stateProcessingQueue;
        this.cardDataHandler = cardDataHandler;
        this.cardExtensionsHandler = cardExtensionsHandler;
        this.eventDispatcher = eventDispatcher;
        this.extendedDataStore = extendedDataStore;
        this.additionalDataHelper = additionalDataHelper;
        this.verificationFactory = verificationFactory;
        this.useNewCancelResponse = useNewCancelResponse;
        this.terminalCancelHandler = terminalCancelHandler;
        setState(RequestService.State.PREPARE_CARD_EXTENSIONS);
    }

    @Override
    public void pingServerResponseReceived(boolean success, StateTransition stateTransition) {
        // A failed ping is not an error here; it only switches the extensions lookup to offline
        // mode.
        if (success) {
            isOnline = true;
        } else {
            isOnline = false;
        }

        LOG.debug("PingServerResponse received, isOnline=" + isOnline);

        // Sends the held TransactionCommand field, so the terminal starts the transaction only
        // after the ping result is known.
        terminal.sendRequest(request);
    }

    @Override
    public void carddataReceived(CardDataResponse cardDataResponse,
                                 final StateTransition stateTransition) {

        LOG.debug("Recieved " + cardDataResponse.toString());

        String expireDate = null;
        LOG.debug("Entering card extensions handler");
        // The track and issuer are saved to the data store before any check, so even an unknown
        // card leaves its track on the stored request. A DataAccessException reaches the caller
        // wrapped in a RuntimeException.
        final ServerRequest request = addTrackToServerRequest(cardDataResponse);

        // With no matching issuer, no extensions thread is started and the state is not changed; a
        // queued Cancel ends the transaction instead.
        if (request.getTrackData().getCardIssuer() == null) {
            LOG.info("Unknown card issuer, canceling transaction.");
            eventDispatcher.fireEvent(Events.UNKNOWN_CARD);
            stateProcessingQueue.putProcessQueueAction(new Cancel());
            return;
        }

        // Only fuel cards with entry mode 0 get the expiry dialog. The dialog is synchronous, so
        // this callback blocks until it returns. For other cards expireDate stays null and is
        // passed on as null.
        if (isFuelCard(cardDataResponse) && request.getEntryMode() == 0) {
            expireDate = verificationFactory.executeSynchronousExpireDateDialog();
        }
        // A null result from the dialog is passed on unchanged rather than reformatted.
        if (expireDate != null) {
            expireDate = changeExpireDateFormat(expireDate);
        }

        // The thread is started before the state change, and its outcome reaches the state machine
        // only through the queue, never directly.
        startCardExtensionsHandler(request);

        stateTransition.changeStateTo(stateFactory.createCardExtensionsState(expireDate));
    }

    @Override
    public void cancel(OutgoingRequest request,
                       EventDispatcher eventDispatcher,
                       StateTransition stateTransition) {
        // With the old protocol, the machine moves to a cancel-request state that receives this
        // state as an argument. In both cases the cancel request is sent.
        if (!useNewCancelResponse) {
            stateTransition.changeStateTo(stateFactory.createCancelRequestState(this));
        }
        terminal.sendRequest(request);
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        // The cancel handler is reset before the error is reported and a fresh ready state is
        // entered.
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    @Override
    public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        // The state switches first, and the complete response is queued for processing instead of
        // being handled inside this callback.
        stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
        stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(response));
    }

    @Override
    public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        // If the terminal refuses the cancel, the machine stays in this state and the pending
        // extensions result still arrives through the queue.
        if (response.isCancelApproved()) {
            stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
        } else {
            // Cancelling while we wait for card extensions
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
        }
    }

    /**
     * Runs handleExtensions and then getAuthData on a new thread, passing the extension result
     * into the auth data. A TransactionException is turned into a user event and a queued Cancel;
     * only that exception type is caught.
     */
    private void startCardExtensionsHandler(final ServerRequest request) {

        // Card extensions are resolved on a separate thread; the result is queued for state processing
        Thread thread =
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LOG.debug("Starting cardExtensionsHandler");
                            // Reads isOnline at the moment the thread runs, not when the card data
                            // arrived.
                            CardExtensionData cardExtensionData =
                                    cardExtensionsHandler
                                    .handleExtensions(request, isOnline);

                            AdditionalData additionalData =
                                    additionalDataHelper
                                    .getAuthData(request, cardExtensionData);

                            stateProcessingQueue.putProcessQueueAction(
                                    new Continue(additionalData,
                                            cardExtensionData));
                        } catch (TransactionException e) {
                            // The reason event is fired before the Cancel is queued.
                            errorHandling(e.getEventId());
                            LOG.error("Transaction failed, cancelling...", e);
                            stateProcessingQueue.putProcessQueueAction(new Cancel());
                        }
                    }
                });

        thread.start();
    }

    /**
     * Re-fires the exception's event id when it is one of the seven listed ids. For example,
     * CARD_EXPIRED fires CARD_EXPIRED, while an unlisted id fires nothing and the transaction is
     * still cancelled by the caller.
     */
    private void errorHandling(int eventId) {
        switch (eventId) {
            case Events.CARD_EXPIRED:
                eventDispatcher.fireEvent(Events.CARD_EXPIRED);
                break;
            case Events.CARD_ERROR:
                eventDispatcher.fireEvent(Events.CARD_ERROR);
                break;
            case Events.ITEM_RESTRICTIONS:
                eventDispatcher.fireEvent(Events.ITEM_RESTRICTIONS);
                break;
            case Events.INVALID_COMBO_LOYALTY_CARD_PAYMENT_CARD:
                eventDispatcher.fireEvent(Events.INVALID_COMBO_LOYALTY_CARD_PAYMENT_CARD);
                break;
            case Events.LOYALTY_CARD_USED_IN_SPLIT_PAYMENT:
                eventDispatcher.fireEvent(Events.LOYALTY_CARD_USED_IN_SPLIT_PAYMENT);
                break;
            case Events.PAYMENT_CARD_USED_IN_SPLIT_PAYMENT:
                eventDispatcher.fireEvent(Events.PAYMENT_CARD_USED_IN_SPLIT_PAYMENT);
                break;
            case Events.FUEL_ITEMS_PURCHASED_IN_SPLIT_PAYMENT:
                eventDispatcher.fireEvent(Events.FUEL_ITEMS_PURCHASED_IN_SPLIT_PAYMENT);
                break;
            default:
                break;
        }
    }

    private ServerRequest addTrackToServerRequest(CardDataResponse cardDataResponse) {

        try {
            // The request is the current transaction's request. It is changed in place and written
            // back with save.
            ServerRequest request = dataStore.getTransaction().getRequest();
            Track track = cardDataHandler.generateTrack(cardDataResponse);
            // The issuer is looked up from the masked PAN and the issuer id, and may be null;
            // carddataReceived checks for that.
            track.setCardIssuer(CardUtils.getCardIssuer(cardDataResponse.getMaskedPan(),
                    cardDataResponse.getIssuerId(), dataStore));
            request.setTrackData(track);
            dataStore.save(request);
            LOG.debug("Added track to server request : " + track.toString());
            return request;
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A card counts as a fuel card when its issuer has a card extension record. A
     * DataAccessException is logged and treated as not a fuel card.
     */
    private boolean isFuelCard(CardDataResponse response) {
        boolean isFuelCard = false;
        try {
            isFuelCard =
                    extendedDataStore.getCardExtension(
                            getCardIssuer(response)) != null;
        } catch (DataAccessException e) {
            LOG.info("Could not retrieve CardExtension from database. " +
                    "The card does not seem to be a Fuel card.");
        }
        return isFuelCard;
    }

    /**
     * Returns null when the lookup throws DataAccessException, so the caller cannot tell a
     * database error from a missing issuer.
     */
    private CardIssuer getCardIssuer(CardDataResponse response) {
        CardIssuer issuer = null;
        try {
            issuer = dataStore
                    .getMostPreciseCardIssuerForPanAndAcquirerIssuerId(response.getMaskedPan(),
                            response.getIssuerId());
        } catch (DataAccessException e) {
            LOG.error("Could not retrieve CardIssuer from database");
        }
        return issuer;
    }

    /**
     * Change expire date format from MMYY to YYMMDD
     */
    private String changeExpireDateFormat(String expireDate) {
        // The day is always set to 31, whatever the month. For example, "0926" gives month "09"
        // and year "26", so the result is "260931". Input shorter than four characters makes
        // substring throw StringIndexOutOfBoundsException.
        String day = "31";
        String month = expireDate.substring(0, 2);
        String year = expireDate.substring(2, 4);
        LOG.debug("year: " + year + " month: " + month + " day: " + day);
        return year + month + day;
    }
}

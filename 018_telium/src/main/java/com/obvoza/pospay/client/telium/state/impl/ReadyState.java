/*
 * Idle state of the terminal state machine; a new instance is built each time the machine returns
 * to ready, and its constructor tells the terminal the transaction is done. It starts outgoing
 * work: transaction commands are validated and sent either down the card-extension path or the
 * plain request-sent path, and PED, TMS, card data, ping, data dump and property requests each
 * move to their own state and send their request. Terminal callbacks that arrive while idle are
 * treated as out of sync: a cancel is sent to the terminal and the ECR is told the transaction was
 * cancelled. propertiesReceived stores the online flag and chooses the cancel protocol that the
 * factory will give later states.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.commons.terminal.CancelStatus;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.datadump.TerminalDataDumpWriter;
import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;
import com.obvoza.pospay.client.telium.request.CancelRequest;
import com.obvoza.pospay.client.telium.request.DataDumpRequest;
import com.obvoza.pospay.client.telium.request.GetPropertiesRequest;
import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.request.OpenPEDRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.request.PingServerRequest;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.request.Validatable;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.PropertiesResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.response.impl.DelegatingResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.tlv.TLVException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ReadyState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(ReadyState.class);

    private StateFactory stateFactory;
    private MyntTerminal terminal;
    private EventDispatcher eventDispatcher;
    private DelegatingResponseHandler delegatingResponseHandler;
    private TerminalDataDumpWriter terminalDataDumpWriter;
    private boolean cardExtensionsEnabled;
    private TerminalPropertiesHandler terminalPropertiesHandler;
    private TerminalCancelHandler terminalCancelHandler;
    private DataStore dataStore;
    /**
     * Set only by propertiesReceived on this instance. While it is false, card-extension
     * transactions skip the server ping and send the command directly.
     */
    private boolean terminalIsOnline;

    /**
     * Only the state tag is set; every collaborator field stays null in an instance built this
     * way.
     */
    public ReadyState() {
        setState(RequestService.State.READY);
    }

    public ReadyState(StateFactory stateFactory, MyntTerminal terminal,
                      EventDispatcher eventDispatcher,
                      DelegatingResponseHandler delegatingResponseHandler,
                      TerminalDataDumpWriter terminalDataDumpWriter,
                      boolean cardExtensionsEnabled,
                      DataStore dataStore,
                      TerminalPropertiesHandler terminalPropertiesHandler,
                      TerminalCancelHandler terminalCancelHandler) {

        this.stateFactory = stateFactory;
        this.terminal = terminal;
        this.eventDispatcher = eventDispatcher;
        this.delegatingResponseHandler = delegatingResponseHandler;
        this.terminalDataDumpWriter = terminalDataDumpWriter;
        this.cardExtensionsEnabled = cardExtensionsEnabled;
        this.dataStore = dataStore;
        this.terminalPropertiesHandler = terminalPropertiesHandler;
        this.terminalCancelHandler = terminalCancelHandler;
        setState(RequestService.State.READY);
        // Runs on every construction with collaborators, so entering the ready state always
        // reports the end of a transaction to the terminal.
        terminal.transactionDone();
    }

    @Override
    public void sendRequest(TransactionCommand request, StateTransition stateTransition) {

        // Relies on every TransactionCommand also being Validatable; any other command makes this
        // cast throw ClassCastException.
        Validatable validatableRequest = (Validatable) request;
        // An invalid request fires INTERNAL_ERROR, releases the final event and enters a fresh
        // ready state, then throws TLVException to the caller without sending anything.
        if (!validatableRequest.isValid()) {
            eventDispatcher.fireEvent(Events.INTERNAL_ERROR);
            eventDispatcher.releaseFinalEvent();
            stateTransition.changeStateTo(stateFactory.createReadyState());
            throw new TLVException(
                    "Could not create TLV object due to invalid data in the Request");
        }

        // The card-extension path needs the flag to be on and the stored service name to be
        // Purchase, PurchaseWithCashBack or Return, compared ignoring case.
        if (cardExtensionsEnabled && isPurchaseOrRefund()) {
            LOG.debug("Card Extensions enabled, preparing for Card Extensions transaction");
            stateTransition.changeStateTo(
                    stateFactory.createPrepareCardExtensionsState(request));
            // When online, the ping goes first, and the prepare state sends the command once the
            // ping response arrives. When offline, the command goes straight out and the prepare
            // state keeps isOnline false.
            if (terminalIsOnline) {
                terminal.sendRequest(new PingServerRequest());
            } else {
                terminal.sendRequest(request);
            }
        } else {
            // The request-sent state gets the merchant id and null for its other two arguments.
            stateTransition.changeStateTo(
                    stateFactory.createRequestSentState(
                                       request.getMerchantId(), null, null));
            terminal.sendRequest(request);
        }
    }

    @Override
    public void propertiesReceived(PropertiesResponse propertiesResponse,
                                   StateTransition stateTransition) {
        // Both values are stored before notifyResponseLock, so they are already set when that call
        // runs.
        terminalIsOnline = propertiesResponse.isOnline();
        stateFactory.setUseNewCancelResponse(
                isNewCancelResponseSupportedByTerminal(propertiesResponse));
        terminalPropertiesHandler.notifyResponseLock();
    }

    @Override
    public void sendRequest(OpenPEDRequest request, StateTransition stateTransition) {
        // The state is switched before the request is sent, so the reply is handled by the new
        // state rather than this one.
        stateTransition.changeStateTo(stateFactory.createOpenPEDState());
        terminal.sendRequest(request);
        eventDispatcher.fireEvent(Events.PED_OPENED);
    }

    @Override
    public void startTMSConnection(ManimanCommand request, StateTransition stateTransition) {
        stateTransition.changeStateTo(stateFactory.createTMSConnectionRunningState());
        eventDispatcher.fireEvent(Events.TMS_UPDATE_IN_PROGRESS);
        terminal.sendRequest(request);
    }

    @Override
    public void getCardData(OutgoingRequest request, PosPayRequest ppRequest, StateTransition stateTransition) {
        stateTransition.changeStateTo(stateFactory.createWaitingForCardDataState(ppRequest));
        terminal.sendRequest(request);
    }

    @Override
    public void pingServer(OutgoingRequest request, StateTransition stateTransition) {
        stateTransition.changeStateTo(stateFactory.createPingSentState());
        terminal.sendRequest(request);
    }

    @Override
    public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher,
                       StateTransition stateTransition) {
        // Nothing is sent to the terminal; the caller is only told there is nothing to cancel.
        LOG.info("Cancel initiated in ReadyState. Nothing to cancel..");
        eventDispatcher.fireEvent(Events.NOTHING_TO_CANCEL);
        terminalCancelHandler.setCancelStatus(CancelStatus.NOTHING_TO_CANCEL.getValue());

    }

    @Override
    public void waitForECR(StateTransition stateTransition) {
        // Sends a cancel and reports CANCELLED to the ECR at once, without leaving the ready
        // state.
        LOG.debug("WaitForECR invoked in ready state. Trying to send cancel to terminal and ECR to get in sync");
        terminal.sendRequest(new CancelRequest());
        eventDispatcher.fireEvent(Events.CANCELLED);
        eventDispatcher.releaseFinalEvent();
    }

    @Override
    public void carddataReceived(CardDataResponse cardDataResponse, StateTransition stateTransition) {
        LOG.debug("carddataReceived invoked in ready state.");
        cancelTerminalAndECR(stateTransition);
    }

    @Override
    public void callForAuthCode(String phoneNumber, StateTransition stateTransition) {
        LOG.debug("callForAuthCode invoked in ready state.");
        cancelTerminalAndECR(stateTransition);
    }

    @Override
    public void pingServerResponseReceived(boolean success, StateTransition stateTransition) {
        LOG.debug("pingServerResponseReceived invoked in ready state.");
        cancelTerminalAndECR(stateTransition);
    }

    /**
     * Moves to the cancel-from-ready state and registers a handler under key 0L. When the
     * terminal's response to the cancel arrives, the handler fires CANCELLED and releases the
     * final event, which brings the ECR back in step.
     */
    private void cancelTerminalAndECR(StateTransition stateTransition) {
        LOG.debug("Trying to send cancel to terminal and ECR to get in sync");
        stateTransition.changeStateTo(stateFactory.createCancelFromReadyState());

        ResponseHandler cancelECROnTransactionResponse = new ResponseHandler() {
            @Override
            public void handleResponse(CompleteResponse response, CardExtensionData cardExtensionData) {
                eventDispatcher.fireEvent(Events.CANCELLED);
                eventDispatcher.releaseFinalEvent();
            }
        };
        delegatingResponseHandler.register(0L, cancelECROnTransactionResponse);
        terminal.sendRequest(new CancelRequest());
    }

    @Override
    public void startDataDump(DataDumpType dataDumpType, String tcpHost,
                              int tcpPort, StateTransition stateTransition) {

        LOG.debug("startDataDump invoked in ready state.");

        // The dump file is opened before anything is sent. If opening fails, no request goes to
        // the terminal, INTERNAL_ERROR is fired and a fresh ready state is entered.
        try {
            terminalDataDumpWriter.openDataDumpFile(dataDumpType);
            eventDispatcher.fireEvent(Events.DATA_DUMP_IN_PROGRESS);
            terminal.sendRequest(new DataDumpRequest(dataDumpType, tcpHost, tcpPort));
            stateTransition.changeStateTo(stateFactory.createDataDumpRequestedState());
        } catch (IOException ioe) {
            LOG.error("Error opening data dump file for writing, will not send request to terminal", ioe);
            eventDispatcher.fireEvent(Events.INTERNAL_ERROR);
            stateTransition.changeStateTo(stateFactory.createReadyState());
        }
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        // Only logs; there is no running service to end in this state.
        LOG.debug("cancelAndEndService invoked in ready state");
    }

    @Override
    public void startGetProperties(StateTransition stateTransition) {
        LOG.debug("startGetProperties invoked in ready state.");

        try {
            terminalDataDumpWriter.openPropertiesFile();
            stateTransition.changeStateTo(stateFactory.createDataDumpRequestedState());
            eventDispatcher.fireEvent(Events.DATA_DUMP_IN_PROGRESS);
            terminal.sendRequest(new GetPropertiesRequest());
        } catch (IOException ioe) {
            LOG.error("Error opening properties file for writing, will not send request to terminal", ioe);
            eventDispatcher.fireEvent(Events.INTERNAL_ERROR);
            stateTransition.changeStateTo(stateFactory.createReadyState());
        }
    }

    private boolean isPurchaseOrRefund() {

        try {
            // A DataAccessException here counts as not a purchase or refund, so the transaction
            // takes the plain request-sent path.
            String serviceName = dataStore.getTransaction().getRequest().getServiceName();

            return (serviceName.equalsIgnoreCase("Purchase") ||
                    serviceName.equalsIgnoreCase("PurchaseWithCashBack") ||
                    serviceName.equalsIgnoreCase("Return"));
        } catch (DataAccessException e) {
            LOG.error("Could not retrieve service name from database");
            return false;
        }
    }

    /**
     * For a version starting with "1.0.", characters 4 to 7 are read as a number. For example,
     * "1.0.2120" gives 2120, and 2120 >= 2120, so the result is true. A shorter string throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException. Any other
     * version is supported only when a contactless status is reported.
     */
    private boolean isNewCancelResponseSupportedByTerminal(PropertiesResponse propertiesResponse) {
        String versionName = propertiesResponse.getSoftwareVersionName();
        if ((versionName != null) && (versionName.startsWith("1.0."))) {

            int versionNumber =
                    Integer.parseInt(versionName.substring(4, 8));
            LOG.debug("versionName: " + versionName);

            return versionNumber >= 2120;
        } else if (propertiesResponse.getContactlessStatus() != null) {
            return true;
        }
        LOG.debug("New cancel response is not supported by terminal, using old cancel response..");
        return false;
    }
}

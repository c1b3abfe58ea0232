/*
 * Declares the calls a terminal session makes and answers. Some start a piece of work: a
 * transaction, opening the PED, a TMS connection, a ping, reading card data, a data dump or
 * reading properties. Others feed back what the terminal or the ECR returned, and others cancel or
 * reset the session. getState reports where the current request stands as one of the State
 * constants. The interface itself holds no state and fixes no call order, so any ordering between
 * pairs such as callForAuthCode and authCodeReceived comes from the implementation.
 */
package com.obvoza.pospay.client.telium;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;
import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.request.OpenPEDRequest;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.PropertiesResponse;
import com.obvoza.pospay.client.telium.response.TerminalFileResponse;

import java.io.IOException;

import no.pospay.common.additionaldata.AdditionalData;

/**
 * The terminal request service: every call is handed to the current request state.
 */
public interface RequestService {

    /**
     * The states a request to the terminal can be in.
     */
    public enum State {
        /**
         * Constants compare by declaration order through ordinal() and compareTo, so inserting or
         * moving one changes those values for every later constant; name() and valueOf are
         * unaffected.
         */
        READY,
        REQUEST_SENT,
        TERMINAL_WAITING_FOR_ECR,
        WAIT_FOR_RESPONSE,
        ADD_ADDITIONAL_DATA,
        CALL_FOR_AUTH_CODE,
        CONFIRM_TRANSACTION,
        CANCEL,
        OPEN_PED,
        PING_SENT,
        TMS_CONNECTION_RUNNING,
        DATA_DUMP_REQUESTED,
        WAITING_FOR_CARD_DATA,
        PREPARE_CARD_EXTENSIONS,
        CARD_EXTENSIONS
    }

    public void reset();

    public State getState();

    /**
     * The two sendRequest overloads are chosen at compile time from the argument's declared type,
     * not its runtime class.
     */
    public void sendRequest(TransactionCommand request);

    public void sendRequest(OpenPEDRequest request);

    public void handleResponse(CompleteResponse completeResponse);

    public void handleCompleteResponse(CompleteResponse completeResponse);

    public void handleCancelResponse(CompleteResponse completeResponse);

    public void moveAlong(AdditionalData additionalData, CardExtensionData cardExtensionData);

    public void waitForECR();

    public void cancel();

    public void carddataReceived(CardDataResponse cardDataResponse);

    public void startTMSConnection(ManimanCommand request);

    public void callForAuthCode(String phoneNumber);

    public void authCodeReceived(String authCode);

    public void verifyTransaction(CompleteResponse response);

    public void signatureVerificationReturned(boolean verifyOk);

    public void addAdditionalData(int multiMerchantId, boolean isOnline, AdditionalData additionalData, String expireDate);

    public void getCardData(PosPayRequest request, CardTypeDialog cardTypeDialog);

    public void pingServer(TransactionCommand request);

    public void pingServerResponseReceived(boolean success);

    public void terminalDialogInputReceived(String input);

    public void readyToStartPinBypassDialog();

    public void closePinBypassDialog();

    /**
     * Unlike cancel, this receives the IOException, so the service can be ended with the I/O
     * failure as its cause.
     */
    public void cancelAndEndService(IOException ioException);

    public void dataDumpReceived(TerminalFileResponse terminalFileResponse);

    public void startDataDump(DataDumpType dataDumpType);

    public void forceSignatureVerificationReturned(boolean verifyOk);

    public void propertiesReceived(PropertiesResponse propertiesResponse);

    public void startGetProperties();
}

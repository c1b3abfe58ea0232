/*
 * Terminal contract used by the client: sending requests in two forms and responses to the
 * terminal, registering listeners for requests coming from the terminal and for responses, and
 * controlling the link through reset, switches that decide whether the next reset drops the
 * connection, reconnect and an end-of-transaction signal.
 */
package com.obvoza.pospay.client.telium.terminal;

import com.obvoza.pospay.client.commons.terminal.Terminal;
import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.TerminalRequestResponse;

public interface MyntTerminal extends Terminal {

    void sendRequest(OutgoingRequest frontendRequest);

    void sendRequest(ManimanCommand request);

    void sendResponse(TerminalRequestResponse response);

    void addRequestListener(RequestListener requestListener);

    void addResponseListener(ResponseListener responseListener);

    void removeResponseListener(ResponseListener responseListener);

    void resetTerminalCommunication();

    void preventConnectionResetOnNextReset();

    void acceptConnectionResetOnNextReset();

    void reconnectTerminal();

    void transactionDone();
}

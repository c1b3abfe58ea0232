/*
 * Callback through which a terminal hands over each decoded request it receives.
 */
package com.obvoza.pospay.client.telium.terminal;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.TerminalRequest;

public interface RequestListener {

    void requestReceived(TerminalRequest request);
}

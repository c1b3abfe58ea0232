package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

/**
 * Lifecycle of the terminal protocol handler: started once, reset per transaction, told when it
 * ends, then stopped.
 */
public interface CommunicationHandler {

    /** starts the communication protocol */
    public void startHandler(IncomingMessageHandler xmlListener);

    /** tells the handler a new transaction is about to start. */
    public void reset(IncomingMessageHandler xmlListener);

    /**
     * tells the handler that the current transaction is done.
     */
    public void transactionDone();

    /** shuts down the protocol handler */
    public void stopHandler();
}

package com.obvoza.pospay.client.exceptions;

/**
 * Thrown to indicate a communication error.
 * 
 */
public class CommunicationException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Callers read this to decide whether a TECH reversal must follow the failed exchange.
     */
    private boolean runTechReversal = false;

    /**
     * 
     * @param runTechReversal
     *            Indicates if a TECH reversal needs to be performed
     * @param message
     *            The detailed message
     * @param cause
     *            The original cause
     */
    public CommunicationException(boolean runTechReversal, String message, Throwable cause) {
        super(message + ((runTechReversal == true) ? "(reversal required)" : ""), cause);
        this.runTechReversal = runTechReversal;
    }

    /**
     * Constructs a CommunicationException with the specified message.
     * 
     * @param runTechReversal
     *            Indicates if a TECH reversal needs to be performed
     * @param message
     *            The detailed message
     */
    public CommunicationException(boolean runTechReversal, String message) {
        super(message + ((runTechReversal == true) ? "(reversal required)" : ""));
        this.runTechReversal = runTechReversal;
    }

    /**
     * Constructs a CommunicationException without a TECH reversal.
     * 
     * @param message
     *            The detailed message
     * @param cause
     *            The original cause
     */
    public CommunicationException(String message, Throwable cause) {
        this(false, message, cause);
    }

    public boolean isRunTechReversal() {
        return runTechReversal;
    }
}

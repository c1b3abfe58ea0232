package com.obvoza.pospay.client.telium.stateprocessing.exceptions;

/**
 * The StateException is thrown when the processing goes into a state that it
 * should not in theory go into.
 */
public class StateException extends RuntimeException {
    private static final long serialVersionUID = -1192074111905284816L;

    public StateException() {
        super();
    }

    public StateException(String message, Throwable cause) {
        super(message, cause);
    }
}

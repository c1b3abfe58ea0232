package com.obvoza.pospay.client.core.exceptions;

/**
 * Thrown when a service fails while it runs.
 */
public class ServiceFailureException extends ServiceException {
    /**
     * A catch of ServiceException also takes this one, so catch this first to tell them apart.
     */
    private static final long serialVersionUID = 1L;

    public ServiceFailureException(String msg) {
        super(msg);
    }

    public ServiceFailureException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

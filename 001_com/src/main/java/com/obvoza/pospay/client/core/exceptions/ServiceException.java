package com.obvoza.pospay.client.core.exceptions;

/**
 * Base of the exceptions a service throws when it cannot be started or run.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, as it extends Exception directly; callers must declare or catch it.
     */
    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

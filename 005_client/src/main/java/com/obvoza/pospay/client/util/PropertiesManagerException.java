/*
 * Abstract checked base of the properties exceptions. Both constructors are protected, so
 * instances come only from subclasses such as the load and save exceptions.
 */
package com.obvoza.pospay.client.util;

/**
 * Superclass for all PropertiesManagerExceptions.
 */
public abstract class PropertiesManagerException extends Exception {
    private static final long serialVersionUID = 1L;

    protected PropertiesManagerException(Exception cause) {
        super(cause);
    }

    protected PropertiesManagerException(String message, Exception cause) {
        super(message, cause);
    }
}

/*
 * Unchecked exception for unsupported state operations, with constructors for no detail, for a
 * message, or for a message plus the underlying cause to keep in the stack trace.
 */
package com.obvoza.pospay.client.telium.state;

public class UnsupportedStateOperationException extends RuntimeException {

    private static final long serialVersionUID = -2968397938429822532L;

    public UnsupportedStateOperationException() {
        super();
    }

    public UnsupportedStateOperationException(String message) {
        super(message);
    }

    public UnsupportedStateOperationException(String message, Throwable cause) {
        super(message, cause);
    }

}

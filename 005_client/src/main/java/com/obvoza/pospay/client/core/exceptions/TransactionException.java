/*
 * Base checked exception for transaction failures, carrying an optional event id next to the usual
 * message and cause; all constructors are protected, so only subclasses can create it.
 */
package com.obvoza.pospay.client.core.exceptions;

public class TransactionException extends Exception {

private static final long serialVersionUID = 1L;
    
    /**
     * Stays 0 when built from the message-only constructors, so a 0 from getEventId cannot be told
     * apart from an explicit id of 0.
     */
    private int eventId;
    
    protected TransactionException(String message) {
        super(message);
    }
    
    protected TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
    
    protected TransactionException(int eventId) {
        this.eventId = eventId;
    }
    
    protected TransactionException(int eventId, Throwable cause) {
        super(cause);
        this.eventId = eventId;
    }
    
    protected TransactionException(int eventId, String message) {
        super(message);
        this.eventId = eventId;
    }
    
    protected TransactionException(int eventId, String message, Throwable cause) {
        super(message, cause);
        this.eventId = eventId;
    }
    
    public int getEventId() {
        return eventId;
    }
}

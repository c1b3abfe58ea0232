/*
 * Public form of TransactionException for rejected transactions: each constructor passes its
 * arguments unchanged to the matching protected superclass constructor, so event id, message and
 * cause behave exactly as they do there.
 */
package com.obvoza.pospay.client.core.exceptions;

public class TransactionRejectedException extends TransactionException {

    
    private static final long serialVersionUID = 1L;
    
    
    public  TransactionRejectedException(int eventId, String message) {
        super(eventId, message);
    }
    
   
    public TransactionRejectedException(int eventId, String message, Throwable t) {
        super(eventId, message, t);
    }
    
    public TransactionRejectedException(int eventId, Throwable t) {
        super(eventId, t);
    }

    /**
     * No event id is given here, so getEventId returns 0.
     */
    public TransactionRejectedException(String message) {
        super(message);
    }

    public TransactionRejectedException(String message, Throwable cause) {
        super(message, cause);
    }
}

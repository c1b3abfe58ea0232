/*
 * Checked exception that carries a message plus a reversal-required flag, set once in the
 * constructor and read through its getter.
 */
package com.obvoza.pospay.client.core.exceptions;

public class ResponseException extends Exception {
    private static final long serialVersionUID = 1L;
    private boolean isReversalRequired;

    public ResponseException (String message,boolean isReversalRequired){
        super(message);
        this.isReversalRequired = isReversalRequired;
    }
    
    public boolean isReversalRequired() {
        return isReversalRequired;
    }

}

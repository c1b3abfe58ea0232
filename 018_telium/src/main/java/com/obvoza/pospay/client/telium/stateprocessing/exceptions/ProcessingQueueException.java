/*
 * Unchecked exception for queue put or take failures, so callers need no throws clause.
 */
package com.obvoza.pospay.client.telium.stateprocessing.exceptions;

public class ProcessingQueueException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ProcessingQueueException() {
        super();
    }
    
    public ProcessingQueueException(String msg) {
        super(msg);
    }
}

/*
 * Lets a queued action receive the exception thrown while it ran.
 */
package com.obvoza.pospay.client.telium.stateprocessing.exceptions;

public interface ExceptionHandler {
    public void exceptionOccured(Exception exception);
}

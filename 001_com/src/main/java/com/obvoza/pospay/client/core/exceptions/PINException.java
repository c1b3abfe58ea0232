/*
 * Wrong-PIN rejection with a fixed message that keeps the retry flag, which also picks the code
 * passed to the superclass.
 */
package com.obvoza.pospay.client.core.exceptions;

/**
 * Throw this exception if the pin is wrong.
 * 
 */
public class PINException extends TransactionRejectedException {
    private static final long serialVersionUID = 1L;
    private boolean isRetryAllowed = false;

    public PINException(boolean isRetryAllowed) {
        // True gives code 7, false gives 1524.
        super((isRetryAllowed ? 7
                             : 1524),
              "PIN is wrong");
        this.isRetryAllowed = isRetryAllowed;
    }

    public boolean isRetryAllowed() {
        return isRetryAllowed;
    }

}

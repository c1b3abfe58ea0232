package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;

/**
 * Exception thrown when an amount limit is reached
 */
public class AmountLimitException extends TransactionRejectedException {

    private static final long serialVersionUID = -1109625397225591679L;

    /**
     * Always rejects with event id 1518, whatever the message.
     */
    public AmountLimitException(String msg) {
        super(1518, msg);
    }
}

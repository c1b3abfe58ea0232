package com.obvoza.pospay.client.exceptions;

/**
 * The exception obtained when no home has been set.
 */
public class HomeNotSetException extends PosPayException {

    private static final long serialVersionUID = 1L;

    public HomeNotSetException() {
        super(2);
    }
}

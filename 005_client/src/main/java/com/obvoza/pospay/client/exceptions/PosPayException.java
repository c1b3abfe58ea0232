package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.util.ErrorCodes;

/**
 * The base <i>Pos - Pay Java </i> client exception.
 */
public abstract class PosPayException extends Exception implements ErrorCodes {
    
    private static final long serialVersionUID = 1L;
    private int errorCode;

    protected PosPayException(int errorCode) {
        this.errorCode = errorCode;
    }
    
    /**
     * Returns the <i>Pos - Pay Java </i> specific error code.
     * 
     * @return The error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

}

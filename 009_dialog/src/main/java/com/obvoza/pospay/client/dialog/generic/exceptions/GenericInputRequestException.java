/*
 * Checked exception for an input request that failed, was aborted or timed out, with an optional
 * cause.
 */
package com.obvoza.pospay.client.dialog.generic.exceptions;

public class GenericInputRequestException extends Exception
{
    private static final long serialVersionUID = 1L;

    public GenericInputRequestException(String message)
    {
        // Delegates with a null cause.
        this(message, null);
    }
    
    public GenericInputRequestException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

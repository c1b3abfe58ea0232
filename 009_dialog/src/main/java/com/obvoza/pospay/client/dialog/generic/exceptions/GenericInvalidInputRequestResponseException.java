/*
 * Checked exception thrown when an input response is rejected; the executor retries the request
 * instead of failing it.
 */
package com.obvoza.pospay.client.dialog.generic.exceptions;

public class GenericInvalidInputRequestResponseException extends Exception
{
    private static final long serialVersionUID = 1L;

    public GenericInvalidInputRequestResponseException(String message)
    {
        this(message, null);
    }
    
    public GenericInvalidInputRequestResponseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

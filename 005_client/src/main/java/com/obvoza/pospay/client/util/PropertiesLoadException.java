/*
 * Checked exception for a failure while loading properties, carrying a message and its cause.
 */
package com.obvoza.pospay.client.util;

public class PropertiesLoadException extends PropertiesManagerException
{
    private static final long serialVersionUID = 1L;

    public PropertiesLoadException(String message, Exception cause)
    {
        super(message, cause);
    }
}

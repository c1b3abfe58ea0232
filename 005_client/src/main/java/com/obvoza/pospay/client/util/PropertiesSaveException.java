/*
 * Checked exception for a failed save, holding the URL that could not be written.
 */
package com.obvoza.pospay.client.util;

import java.net.URL;

/**
 * Thrown if the configuration file cannot be saved.
 * 
 */
public class PropertiesSaveException extends PropertiesManagerException
{
    private static final long serialVersionUID = 1L;
    private URL url;
    
    public PropertiesSaveException(URL url, Exception cause) 
    {
        super(cause);
        this.url = url;
    }
    
    public URL getURL() {
        return this.url;
    }
    
    @Override
    public String getMessage() {
        // The message is the URL's text alone, not the cause's message, and it needs a non-null
        // URL.
        return url.toString();
    }

}

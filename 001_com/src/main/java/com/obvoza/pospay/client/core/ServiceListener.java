package com.obvoza.pospay.client.core;

/**
 * Interface to get callbacks when services complete
 */
public interface ServiceListener {
    
    /**
     * Called once a service finishes, with success telling whether it succeeded.
     */
    public void serviceComplete(boolean success);    
}

package com.obvoza.pospay.client.servercommunication.ssl;

/**
 * Callback for components that cache material derived from the key or trust store.
 */
public interface KeyStoreListener {

    /**
     * Method invoked when internal store has been updated (keystore or trust
     * store)
     * 
     */
    void storeUpdated();

}

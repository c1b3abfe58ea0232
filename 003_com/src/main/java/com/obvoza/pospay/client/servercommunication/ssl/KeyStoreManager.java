package com.obvoza.pospay.client.servercommunication.ssl;

import com.obvoza.pospay.client.servercommunication.ssl.exceptions.KeyStoreManagerException;
import com.obvoza.pospay.client.servercommunication.ssl.exceptions.SecurityServerException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Owns the client key store and trust store files and tells registered listeners when they are
 * replaced.
 */
public interface KeyStoreManager {

    /**
     * Initialize the key store manager, retrieves and saves key &trust stores
     * 
     * @throws KeyStoreManagerException
     *             if initialization fails
     * @throws SecurityServerException
     */
    void init() throws KeyStoreManagerException, SecurityServerException;

    /**
     * Register listener for key store updates
     * 
     * @param listener
     */
    void register(KeyStoreListener listener);

    /**
     * Removes listener for key store updates
     * 
     * @param listener
     */
    void deregister(KeyStoreListener listener);

    /**
     * Get key managers from this key store
     * 
     * @throws KeyStoreManagerException
     *             if something goes wrong
     */
    KeyManager[] getKeyManagers() throws KeyStoreManagerException;

    /**
     * Get trust managers from the trust store
     * 
     * @throws KeyStoreManagerException
     *             if something goes wrong
     */
    TrustManager[] getTrustManagers() throws KeyStoreManagerException;

    /**
     * Update the key- and truststore by downloading data from the security
     * server
     * 
     * @throws KeyStoreManagerException
     * @throws SecurityServerException
     */
    void updateKeyStores() throws KeyStoreManagerException,
            SecurityServerException;

}

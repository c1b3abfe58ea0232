/*
 * Creates SSL client sockets from an SSLContext built from the key store manager's key and trust
 * managers, and rebuilds that context lazily after the manager reports new stores. init registers
 * this factory as a listener, and storeUpdated only clears the initialized flag, so the next
 * createSocket runs init again. The key store manager must be set before init.
 */
package com.obvoza.pospay.client.servercommunication.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSecureSocketFactory implements SecureSocketFactory,
        KeyStoreListener {

    private static final Logger LOG = LoggerFactory
            .getLogger(DefaultSecureSocketFactory.class);

    private SSLSocketFactory sslSocketFactory;
    private KeyStoreManager keyStoreManager;
    private boolean isInitialized = false;
    private boolean enableKeyStore;

    public void setEnableKeyStore(boolean enableKeyStore) {
        this.enableKeyStore = enableKeyStore;
    }

    public void setKeyStoreManager(KeyStoreManager keyStoreManager) {
        this.keyStoreManager = keyStoreManager;
    }

    public void init() throws IOException {
        init(true);
    }

    @Override
    public void init(final boolean isStartUp) throws IOException {

        try {
            keyStoreManager.register(this);
            SSLContext sslContext = SSLContext.getInstance("SSL");
            KeyManager[] keyManagers;
            // With the key store disabled no key managers are given, so the context presents no
            // client certificate.
            if (enableKeyStore) {
                keyManagers = keyStoreManager.getKeyManagers();
            } else {
                keyManagers = new KeyManager[0];
            }
            sslContext.init(keyManagers, keyStoreManager.getTrustManagers(),
                    new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // this is fatal
            LOG.error("failure initializing ssl context");
            // On failure the initialized flag stays false, so the next createSocket retries the
            // whole setup.
            IOException ioe = new IOException("failure initializing ssl context");
            ioe.initCause(e);
            ioe.printStackTrace();
            throw ioe;
        }
        isInitialized = true;
    }

    @Override
    public Socket createSocket() throws IOException {
        if (!isInitialized) {
            init(false);
        }
        // Returns an unconnected socket; the caller connects it.
        return sslSocketFactory.createSocket();
    }

    @Override
    public void storeUpdated() {
        isInitialized = false;
    }

}

package com.obvoza.pospay.protel.communication;

import org.springframework.stereotype.Component;

/**
 * Connection flag shared by the reader, the writer and the supervisor, which run on different
 * threads.
 */
@Component
public class ConnectionStatusImpl implements ConnectionStatus {
    /**
     * Volatile, so a change made on one thread is seen by the other threads.
     */
    private volatile boolean connected;

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}

/*
 * Shared connected flag, which the supervisor sets true whenever it starts a timer.
 */
package com.obvoza.pospay.protel.communication;

public interface ConnectionStatus {
    boolean isConnected();
    void setConnected(boolean connected);
}

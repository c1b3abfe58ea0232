/*
 * Callback for a client connection, on which the supervisor restarts its timer.
 */
package com.obvoza.pospay.protel.communication;

public interface ClientConnectListener {
    void clientConnectedNotification();
}

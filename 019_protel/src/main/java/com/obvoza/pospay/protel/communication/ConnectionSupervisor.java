/*
 * Supervises a registered server and learns of client connections as a connect listener; starting
 * may fail with RejectedExecutionException.
 */
package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.communication.tcp.Server;

import java.util.concurrent.RejectedExecutionException;

public interface ConnectionSupervisor extends ClientConnectListener {
    void startSupervising() throws RejectedExecutionException;

    void stopSupervising();

    void registerServer(Server server);
}

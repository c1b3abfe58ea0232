/*
 * Handles alive requests as a no-op: handleRequest returns at once, so an alive request makes no
 * outbound call, writes no state and sends no response from this class. A connection supervisor is
 * supplied through constructor injection and can be read or replaced through the accessors.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.ConnectionSupervisor;
import com.obvoza.pospay.protel.request.AliveRequest;

import org.springframework.beans.factory.annotation.Autowired;

public class AliveRequestHandler implements RequestHandler<AliveRequest> {

    private ConnectionSupervisor connectionSupervisor;

    @Autowired
    public AliveRequestHandler(final ConnectionSupervisor connectionSupervisor) {
        this.connectionSupervisor = connectionSupervisor;
    }

    public void handleRequest(AliveRequest request) {
    }

    public void setConnectionSupervisor(final ConnectionSupervisor connectionSupervisor) {
        this.connectionSupervisor = connectionSupervisor;
    }

    public ConnectionSupervisor getConnectionSupervisor() {
        return connectionSupervisor;
    }
}

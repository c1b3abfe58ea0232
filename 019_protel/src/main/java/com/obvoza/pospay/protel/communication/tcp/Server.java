package com.obvoza.pospay.protel.communication.tcp;

import com.obvoza.pospay.protel.communication.ClientConnectListener;

/**
 * The Server interface decouples the specific server implementation from the rest of 
 * the application. The application will only know about a Server, while the implementation
 * of that Server will be defined in the spring application context.
 */
public interface Server {

    /**
     * start the embedded server.
     * Implementations of this interface will typically block and listen for data.
     */
    public void startServer();
    
    /**
     * teardown/release resources
     */
    public void shutdown();

    /**
     * the listener is told each time a client connects
     */
    public void registerConnectListener(ClientConnectListener connectListener);
}

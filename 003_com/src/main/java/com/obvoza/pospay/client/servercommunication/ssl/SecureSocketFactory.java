/*
 * Contract for building client sockets: init prepares the factory, and createSocket hands out
 * sockets from it.
 */
package com.obvoza.pospay.client.servercommunication.ssl;

import java.io.IOException;
import java.net.Socket;

public interface SecureSocketFactory {

    void init(boolean isStartUp) throws IOException;

    Socket createSocket() throws IOException;

}

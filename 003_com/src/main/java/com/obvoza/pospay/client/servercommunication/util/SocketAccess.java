/*
 * Abstraction for opening client sockets to a host and port with a caller-chosen read timeout.
 */
package com.obvoza.pospay.client.servercommunication.util;

import java.io.IOException;
import java.net.Socket;

public interface SocketAccess {

	boolean isOnline();
	Socket connect(int readTimeout) throws IOException;	
	String getHost();
	int getPort();
	
}

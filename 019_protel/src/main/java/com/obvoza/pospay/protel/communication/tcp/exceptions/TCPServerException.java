/*
 * Unchecked exception for failures in creating, accepting, reading, closing or writing TCP sockets
 * and streams.
 */
package com.obvoza.pospay.protel.communication.tcp.exceptions;

public class TCPServerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TCPServerException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public TCPServerException(String message) {
        super(message);
    }
}

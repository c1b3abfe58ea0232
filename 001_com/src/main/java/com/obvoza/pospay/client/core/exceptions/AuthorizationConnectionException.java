package com.obvoza.pospay.client.core.exceptions;

/**
 * Use this if the service cannot authorize the request due to connection error against the authorization server.
 */
public class AuthorizationConnectionException extends AuthorizationException {

    private static final long serialVersionUID = 2561795976125632654L;

    /**
     * Message-only form for when no lower-level exception exists; the cause-taking constructor
     * keeps the original stack trace.
     */
    public AuthorizationConnectionException(String message) {
        super(message);
    }
    
    public AuthorizationConnectionException(String message, Throwable cause) {
        super(message,cause);        
    }
}

package com.obvoza.pospay.client.data.exceptions;

/**
 * Can be thrown, if the service code contains a value, which the client does not know.
 *
 */
public class ServiceCodeUnknownException extends ValidatorException {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The message should name the unknown service code value.
     */
    public ServiceCodeUnknownException(String message) {
        super(message);
    }

}

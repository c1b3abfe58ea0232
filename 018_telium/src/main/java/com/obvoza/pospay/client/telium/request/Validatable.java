package com.obvoza.pospay.client.telium.request;

/**
 * Validatable interface.
 * 
 */
public interface Validatable {
    /**
     * Validates if the state of the object is valid.
     * 
     * @return true if valid, otherwise false
     */
    boolean isValid();
}

package com.obvoza.pospay.protel.response;

/**
 * Class representing a response from the pospay
 *
 */
public class Response {

    /**
     * Protected so only subclasses are created; this class has no state of its own.
     */
    protected Response() {
    }
}

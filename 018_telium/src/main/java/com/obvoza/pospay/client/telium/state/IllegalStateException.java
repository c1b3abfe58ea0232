/*
 * Unchecked exception for the state package; within this package its simple name shadows
 * java.lang.IllegalStateException.
 */
package com.obvoza.pospay.client.telium.state;

public class IllegalStateException extends RuntimeException {

    private static final long serialVersionUID = -7707934306439317038L;

    public IllegalStateException() {
        super();
    }

    public IllegalStateException(String message) {
        super(message);
    }

}

/*
 * Unchecked exception with a message and an optional cause, so neither throwers nor callers need
 * to declare it.
 */
package com.obvoza.pospay.client.postinstaller;

public class VersionParserException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public VersionParserException(String message) {
        super(message);
    }

    public VersionParserException(String message, Throwable cause) {
        super(message, cause);
    }

}

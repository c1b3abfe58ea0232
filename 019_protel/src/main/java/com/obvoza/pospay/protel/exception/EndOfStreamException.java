/*
 * Marks end of input; as an IOException, any IOException handler also catches it.
 */
package com.obvoza.pospay.protel.exception;

import java.io.IOException;

public class EndOfStreamException extends IOException {

    private static final long serialVersionUID = 1L;

    public EndOfStreamException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception that the enum decoders here throw when a code has no matching constant.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

public class InterfaceException extends RuntimeException {

    private static final long serialVersionUID = -1192074111905284816L;

    public InterfaceException() {
    }

    public InterfaceException(final String message) {
        super(message);
    }
}

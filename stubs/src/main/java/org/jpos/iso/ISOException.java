/*
 * Stand-in for jPOS org.jpos.iso.ISOException (jPOS itself is not used): the checked exception
 * thrown when an ISO 8583 message or a TLV list cannot be built, packed or unpacked.
 */
package org.jpos.iso;

public class ISOException extends Exception {

    private static final long serialVersionUID = 1L;

    public ISOException(String message) {
        super(message);
    }

    public ISOException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for jPOS org.jpos.iso.ISOPackager (jPOS itself is not used): turns an ISO 8583
 * message into its wire bytes and back.
 */
package org.jpos.iso;

public interface ISOPackager {

    /**
     * @return the wire bytes of the message
     */
    byte[] pack(ISOComponent m) throws ISOException;

    /**
     * Fills the message from the bytes.
     *
     * @return the number of bytes consumed
     */
    int unpack(ISOComponent m, byte[] b) throws ISOException;
}

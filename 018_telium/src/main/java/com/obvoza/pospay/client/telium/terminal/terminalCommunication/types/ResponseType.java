package com.obvoza.pospay.client.telium.terminal.terminalCommunication.types;

import java.util.HashMap;

/**
 * The response types deposited into the object.
 *
 */
public enum ResponseType {

    /**
     * REQUEST owns three packet identifiers and RESPONSE two; the byte values of all five must
     * stay distinct or getByByte would return whichever type is declared first.
     */
    REQUEST(ManisonConstants.MAN_PACKET_CMD_RS, ManisonConstants.MAN_PACKET_CMD_TCP,
            ManisonConstants.MAN_PACKET_LINK_CONTROL),
    RESPONSE(ManisonConstants.MAN_PACKET_RSP_RS, ManisonConstants.MAN_PACKET_RSP_TCP);

    /**
     * Keys are the low byte of each constant's value, matching the single byte read from the
     * packet header.
     */
    private HashMap<Byte, ManisonConstants> typeConstants = new HashMap<>();

    /**
     * Instantiates a new response type enumeration from a list of
     * ManisonConstants.
     *
     * @param identifiers
     *            List of {@link ManisonConstants} enums that should be associated
     *            with this type.
     */
    ResponseType(ManisonConstants ... identifiers) {
        for (ManisonConstants identifier : identifiers) {
            // The cast keeps only the low eight bits, so a value above 255 would be stored under a
            // different key than its int value.
            typeConstants.put((byte)identifier.getValue(), identifier);
        }
    }

    /**
     * Check for read data in description of mancons parameters.
     *
     * @param constant
     *            a byte from read from socket
     * @return if description contains the given byte
     */
    private boolean containsKey(byte constant) {
        return typeConstants.containsKey(constant);
    }

    /**
     * Given a byte, provide the response type enumeration constant
     * that the byte represents.
     *
     * @param constantValue
     *            The byte to convert to an enumeration constant for
     *            {@link ResponseType}.
     *
     * @throws IllegalArgumentException
     *             Unknown constant provided.
     */
    public static ResponseType getByByte(final byte constantValue)
            throws IllegalArgumentException {
        // Returns the first type in declaration order whose identifiers include the byte.
        for (ResponseType type : values()) {
            if (type.containsKey(constantValue)) {
                return type;
            }
        }

        throw new IllegalArgumentException("The byte (" + constantValue
                + ") did not match any known constant");
    }
}

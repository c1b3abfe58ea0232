package com.obvoza.pospay.client.telium.terminal.terminalCommunication.types;

import com.obvoza.pospay.client.telium.util.ByteHelper;

/**
 * The commands types deposited into the object.
 *
 */
public enum CommandType {
    /**
     * Each constant maps to exactly one ManisonConstants value; getByInt returns the first match
     * in declaration order, so two constants sharing a value would make the later one unreachable.
     */
    MANCMD_TRANSACTION (ManisonConstants.MANCMD_TRANSACTION),
    MANCMD_START_PPP_SERVER (ManisonConstants.MANCMD_START_PPP_SERVER),
    MANCMD_TCP_CONNECT (ManisonConstants.MANCMD_TCP_CONNECT),
    MANCMD_TCP_DISCONNECT (ManisonConstants.MANCMD_TCP_DISCONNECT),
    MANCMD_TCP_SEND (ManisonConstants.MANCMD_TCP_SEND),
    MANCMD_TCP_RECEIVE (ManisonConstants.MANCMD_TCP_RECEIVE),
    MANCMD_TCP_LISTEN (ManisonConstants.MANCMD_TCP_LISTEN),
    MANCMD_GET_HOST_BY_NAME (ManisonConstants.MANCMD_GET_HOST_BY_NAME),
    MANCMD_TCP_WAIT (ManisonConstants.MANCMD_TCP_WAIT),
    MANCMD_GET_SOCK_NAME (ManisonConstants.MANCMD_GET_SOCK_NAME),
    MANCMD_TCP_ACCEPT (ManisonConstants.MANCMD_TCP_ACCEPT),
    MANCMD_START_TMS_CONNECTION (ManisonConstants.MANCMD_START_TMS_CONNECTION),
    MANCMD_FILE_READDIR_EXT (ManisonConstants.MANCMD_FILE_READDIR_EXT),
    MANCMD_APP_TERMINAL_ID (ManisonConstants.MANCMD_APP_TERMINAL_ID),
    MANCMD_APP_SET_TMS_IDENTIFIER (ManisonConstants.MANCMD_APP_SET_TMS_IDENTIFIER),
    MANCMD_APP_READ_DATETIME (ManisonConstants.MANCMD_APP_READ_DATETIME),
    MANCMD_APP_WRITE_DATETIME (ManisonConstants.MANCMD_APP_WRITE_DATETIME),
    MANCMD_SET_DISPLAY_BACKLIGHT (ManisonConstants.MANCMD_SET_DISPLAY_BACKLIGHT),
    MANCMD_MAKE_TERMINAL_BEEP (ManisonConstants.MANCMD_MAKE_TERMINAL_BEEP),
    /**
     * The enum name differs from the wrapped constant here, so lookups by the wire value 2003
     * yield MANCMD_CARDDATA.
     */
    MANCMD_CARDDATA (ManisonConstants.MANCMD_RESPONSE_CARDDATA),
    MANCMD_CALL_FOR_AUTH_CODE (ManisonConstants.MANCMD_CALL_FOR_AUTH_CODE),
    /**
     * Lookups by the wire value 2006 yield MANCMD_CONFIRM, not a name matching the wrapped
     * constant.
     */
    MANCMD_CONFIRM (ManisonConstants.MANCMD_RESPONSE_WAIT_CONFIRM),
    MANCMD_PING (ManisonConstants.MANCMD_PING),
    MANCMD_PIN_BYPASS (ManisonConstants.MANCMD_PIN_BYPASS),
    MANCMD_GET_PROPERTIES (ManisonConstants.MANCMD_GET_PROPERTIES),
    MANCMD_PROPERTIES (ManisonConstants.MANCMD_PROPERTIES_REESPONSE),
    MANCMD_AUTH_CODE_RESPONSE(ManisonConstants.MANCMD_AUTH_CODE_RESPONSE);

    /**
     * Helper instance for converting bytes.
     */
    private static ByteHelper byteHelper = new ByteHelper();

    /**
     * The {@link ManisonConstants} that this constant represents.
     */
    private ManisonConstants type;

    /**
     * Instantiates a new command type enumeration from a ManisonConstants.
     *
     * @param type
     *            The type of the constant.
     */
    CommandType(ManisonConstants type) {
        this.type = type;
    }

    /**
     * Given an array of bytes, provide the {@link CommandType} enumeration
     * constant that the bytes represent.
     *
     * @param constantValue
     *            The byte array to convert to an enumeration constant for
     *            {@link CommandType}.
     *
     * @throws IllegalArgumentException
     *             Unknown constant provided.
     */
    public static CommandType getByByte(final byte[] constantValue)
            throws IllegalArgumentException {
        // The byte-to-int conversion is delegated to ByteHelper, so the byte order and accepted
        // array length are whatever that helper applies.
        int commandValue = byteHelper.getIntFromBytes(constantValue);
        return getByInt(commandValue);
    }

    /**
     * Given an int, provide the {@link CommandType} enumeration constant that
     * the int represents.
     *
     * @param constantValue
     *            The int to convert to an enumeration constant for
     *            {@link CommandType}.
     *
     * @throws IllegalArgumentException
     *             Unknown constant provided.
     */
    static CommandType getByInt(final int constantValue)
            throws IllegalArgumentException {
        // A linear scan over all constants on every call; the list is small, so no lookup map is
        // kept.
        for (CommandType commandType : values()) {
            if (commandType.type.getValue() == constantValue) {
                return commandType;
            }
        }

        // Any value with no matching command, including valid ManisonConstants that are not
        // commands such as status codes, ends up here.
        throw new IllegalArgumentException("The byte ("
                + constantValue + ") did not match any known constant");
    }
}

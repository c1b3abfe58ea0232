package com.obvoza.pospay.client.telium.terminal.terminalCommunication.types;

/**
 *
 * aggregate class that uses <code>ResponseType</code> and
 * <code>CommandType</code> in order to provide methods for specific kind of
 * combination of response and command
 */
public class MessageType {
    /**
     * The response type object deposited into the object.
     */
    private ResponseType responseType;
    /**
     * The command type object deposited into the object.
     */
    private CommandType commandType;

    /**
     * Instantiates a new MessageType instance.
     *
     * @param responseType
     *            A type of response procedure. Not null
     * @param commandType
     *            A type of command procedure. Not null
     */
    public MessageType(final ResponseType responseType, final CommandType commandType) {
        // Neither argument is checked; a null here only fails later, when toString calls name() on
        // it.
        this.responseType = responseType;
        this.commandType = commandType;
    }

    /**
     * Returns the response parameter.
     *
     * @return The ResponseType enumeration constant that this object was built
     *         with.
     */
    public ResponseType getResponseType() {
        return this.responseType;
    }

    /**
     * Returns the command parameter.
     *
     * @return The CommandType enumeration constant that this object was built
     *         with
     */
    public CommandType getCommandType() {
        return this.commandType;
    }

    @Override
    public String toString() {
        // Both names are read at call time, so this throws NullPointerException if either type was
        // passed as null.
        return "[Response type " + this.responseType.name() + "] Command type ["
                + this.commandType.name() + "]";
    }
}

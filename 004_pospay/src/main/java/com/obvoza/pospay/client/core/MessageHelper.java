package com.obvoza.pospay.client.core;

/**
 * Looks up the text of an event for the given message type.
 */
public interface MessageHelper {

    String getMessage(int eventId, String type);

    /**
     * Same lookup as above, with arguments to go into the text.
     */
    String getMessage(int eventId, String type, Object[] arguments);
}

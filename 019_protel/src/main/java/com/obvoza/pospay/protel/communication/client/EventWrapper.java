package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.client.events.PosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEvent;

/**
 * Event wrapper class to provide additional context information about the event type.
 */
public class EventWrapper extends PosPayEvent {

    /**
     * Notification type for the event wrapper for distinguishing between a normal event notification and an automatic
     * reversal.
     */
    public enum NotificationType {

        /** Normal event notification. */
        NORMAL,

        /** Automatic reversal. */
        AUTOMATIC_REVERSAL
    }

    /**
     * Fixed at construction from the request active when the event was dispatched.
     */
    private final NotificationType notificationType;

    /**
     * Constructs an event wrapper instance.
     *
     * @param event the event
     * @param notificationType the notification type
     */
    public EventWrapper(IPosPayEvent event, NotificationType notificationType) {
        // Only the id and description are copied into the wrapper; other data on the source event
        // is not carried over.
        super(event.getEventId(), event.getEventDescription());
        this.notificationType = notificationType;
    }

    /**
     * Returns the notification type for the event.
     *
     * @return the notification type
     */
    public NotificationType getNotificationType() {
        return notificationType;
    }
}

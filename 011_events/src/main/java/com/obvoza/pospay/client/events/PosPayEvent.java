/*
 * Carries one event as a mutable bean: an int code, a description and an untyped id, set through
 * the two-argument constructor or the setters and read through the IPosPayEvent getters.
 */
package com.obvoza.pospay.client.events;

import com.obvoza.pospay.client.commons.IPosPayEvent;

public class PosPayEvent implements IPosPayEvent {
    private Object id;
    private int eventId;
    private String eventDescription;

    /**
     * Leaves eventId at 0 and the description and id null until the setters run.
     */
    public PosPayEvent() {
    }

    public PosPayEvent(int eventId, String eventDescription) {
        this.eventId = eventId;
        this.eventDescription = eventDescription;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public int getEventId() {
        return eventId;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    @Override
    public String getEventDescription() {
        return eventDescription;
    }

    @Override
    public String toString() {
        // Formats the code in brackets, then the text, so 1700 and "Approved" give "[1700]
        // Approved"; a null description prints as "null".
        return "[" + getEventId() + "] " + getEventDescription();
    }
}

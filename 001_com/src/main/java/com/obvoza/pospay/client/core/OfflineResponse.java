package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.data.model.Response;

/**
 * The answer given when a request is stored for later sending instead of going online; the event
 * id tells how it was taken (1702/1704 electronic/manual offline, 1703/1705 the same past the
 * offline hours).
 */
public class OfflineResponse implements Response {

    /**
     * Null until setId is called; the constructor does not set it.
     */
    private Object id;
    /**
     * Fixed at construction and not checked against the four event ids listed above.
     */
    private final int eventId;

    public OfflineResponse(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    @Override
    public void setId(Object eid) {
        this.id = eid;
    }

    @Override
    public Object getId() {
        return id;
    }
}

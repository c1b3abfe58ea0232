package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;

/**
 * Passes the events of the core on to the listeners of the library.
 */
public interface EventProxy {

    /**
     * Implementations pass each dispatched event to the listeners added here.
     */
    void addListener(PosPayEventListener listener);

    void removeListener(PosPayEventListener listener);

    void dispatchEvent(IPosPayEvent event);
}

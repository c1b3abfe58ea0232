/*
 * Callback contract for receiving EventWrapper events through notifyEvent.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.communication.client.EventWrapper;

public interface EventSubscriber {
    void notifyEvent(final EventWrapper eventWrapper);
}

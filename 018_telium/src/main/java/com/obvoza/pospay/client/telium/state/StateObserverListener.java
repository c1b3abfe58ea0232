package com.obvoza.pospay.client.telium.state;

/**
 * The notification carries no data; the listener reads the new state from the current state
 * itself.
 */
public interface StateObserverListener {

    /**
     * Receive a notification of a state change. See
     * <code>RequestState.getState()</code> to get the new state.
     */
    public void receiveNotification();

}

package com.obvoza.pospay.client.telium.state;

/**
 * T is the listener type, so the same contract can be used with any kind of listener.
 */
public interface StateObserver<T> {

    /**
     * Register as a listener for state changes
     * 
     * @param listener
     *            The listener to register
     */
    public void register(T listener);

    /**
     * Deregister as a listener for state changes
     * 
     * @param listener
     *            The listener to deregister
     */
    public void deregister(T listener);

    /**
     * Notify all listeners that the state has changed
     */
    public void notifyListener();

}

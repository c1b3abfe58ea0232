package com.obvoza.pospay.client.events;

import com.obvoza.pospay.client.commons.IPosPayEventListener;

/**
 * The interface for dispatching events from the PPP to any listeners.
 */
public interface EventDispatcher {

    /**
     * Fire the specified event.
     * 
     * @param eventId The event.
     * @return The result.
     */
    public boolean fireEvent(int eventId);

    /**
     * Fire the specified event with optional parameters.
     * 
     * @param eventId The event.
     * @param params The events parameters, or <b>null</b> if
     *              there are no parameters.
     * @return The result.
     */
    public boolean fireEvent(int eventId, Object[] params);

    /**
     * Fire the specified event with an accompanying message.
     * 
     * @param eventId The event.
     * @param msg Arbitrary text to accompany the event.
     * @return The result.
     */
    public boolean fireEvent(int eventId, String msg);
    
    /**
     * Fire the specified event with an accompanying message and
     * optional parameters.
     * 
     * @param eventId The event.
     * @param msg Arbitrary text to accompany the event.
     * @param params The events parameters, or <b>null</b> if
     *              there are no parameters.
     * @return The result.
     */
    public boolean fireEvent(int eventId, String msg, Object[] params);
    
    /**
     * Releases the last pending final event. 
     */
    public void releaseFinalEvent();
    
    /**
     * Returns true if an external listener has been set.
     * 
     * @return The result.
     */
    public boolean hasExternalListener();
    
    /**
     * Add a listener to the event listener list.
     * 
     * @param listener The listener to add.
     */
    public void addListener(IPosPayEventListener listener);
    
    /**
     * Add a listener to the external event listener list.
     * 
     * @param listener The listener to add.
     */     
    public void addExternalListener(IPosPayEventListener listener);

    /**
     * Remove a listener.
     * 
     * @param listener The listener to remove.
     */
    public void removeListener(IPosPayEventListener listener);

    
    /**
     * Expedite events by clearing any waiting for the event delay.
     *
     */
    public void expediteEventDelay();

}

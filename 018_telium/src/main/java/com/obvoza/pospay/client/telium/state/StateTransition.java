package com.obvoza.pospay.client.telium.state;

/**
 * Class that makes changing state and notifying the <code>RequestService</code>
 * easier.
 * 
 */
public interface StateTransition {

    /**
     * Marks that the implementing class is ready to do a state transition in the
     * request service machine. See description on methods for a definition on
     * what will happen to the machine.
     * 
     * @param newSate
     *            The new state to be set
     */
    public void changeStateTo(RequestState newSate);

}

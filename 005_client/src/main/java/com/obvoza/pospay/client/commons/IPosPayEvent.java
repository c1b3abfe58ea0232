package com.obvoza.pospay.client.commons;

/**
 * An event sent from PosPay: a numeric code and its text.
 */
public interface IPosPayEvent {

    /**
     * Pairs with getEventDescription, which gives the text for this code.
     */
    public int getEventId();

    public String getEventDescription();
}

/*
 * Callbacks for four kinds of PosPay events, each receiving an event with its code and text.
 */
package com.obvoza.pospay.client.commons;

/**
 * Listener notified of PosPay events.
 */
public interface IPosPayEventListener {

    public void errorNotify(IPosPayEvent event);

    public void processCompleteNotify(IPosPayEvent event);

    public void statusNotify(IPosPayEvent event);

    public void uiNotify(IPosPayEvent event);
}

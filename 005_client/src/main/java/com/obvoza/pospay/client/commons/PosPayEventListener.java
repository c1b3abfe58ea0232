package com.obvoza.pospay.client.commons;

/**
 * Listener notified of PosPay responses.
 */
 public interface PosPayEventListener extends IPosPayEventListener {
  /**
   * Inform listeners of a new <code>IPosPayEvent</code>.
   * 
   * @param event
   *          the IPosPayEvent
   */
  public void responseNotify (IPosPayEvent event);

 }

package com.obvoza.pospay.client.core;

/**
 * 
 * Is to be implemented by all components that intend to listen to
 * timeout events.
 * 
 */
public interface ITimeoutListener 
{
	/**
	 * Called when the timeout timer has started counting down
	 * (but not yet run out).
	 */
	void prepareTimeoutResolve();
}

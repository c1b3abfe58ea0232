package com.obvoza.pospay.client.core;

/**
 * Interface for components that can be cancelled.
 * 
 */
public interface Cancellable
{
	/**
	 * Try to cancel.
	 * 
	 * Cancel in this context means:
	 * Have an error value set and simply try to return from current invocation,
	 * calling external code will then decide how to proceed.
	 * 
	 * Expected behaviour of implementing clients:
	 * - return later as soon as possible
	 * - have error code set to a cancellation error code indicating cancel
	 * 
	 */
	void cancel();
}

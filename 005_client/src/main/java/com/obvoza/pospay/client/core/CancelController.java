package com.obvoza.pospay.client.core;

/**
 * A controller to take care of cancellations.
 * This component will sync all cancellations.
 * A cancellation takes the following form:
 * isAllowed
 * && isCancelled
 * && there is a cancellable class registered at the time of cancellation
 * 
 * Duties of the controller:
 * - Manage cancellation-states (allowed/cancelled)
 * - Connect to cancellation-interfaces (register, deregister)
 * - Execute cancel() (see above)
 * - Keep coherent state
 * 
 */
public interface CancelController
{
	/**
	 * Set to allowed.
	 * @param allowed true if cancellations are allowed
	 */
	void setAllowed(boolean allowed);
	
	/**
	 * Set to cancelled.
	 * @param cancelled true if cancellation is flagged
	 */
	void setCancelled(boolean cancelled);

	/**
	 * @return true if cancellations are allowed.
	 */
	boolean isAllowed();
	
	/**
	 * @return true if cancellation was flagged
	 */
	boolean isCancelled();

	/**
	 * Execute the cancellation.
	 * @return the cancellation result code.
	 */
	int cancel();
	
	/**
	 * This will set allowed = false and cancelled = false.
	 */
	void reset();
	
	/**
	 * Register a cancel interface with the controller.
	 * @param c the cancellable to register
	 */
	void register(Cancellable c);
	
	/**
	 * Deregister a cancel interface.
	 * @param c the cancellable to deregister
	 */
	void deregister(Cancellable c);
	
}

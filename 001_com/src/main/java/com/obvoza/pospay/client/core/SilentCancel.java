package com.obvoza.pospay.client.core;

/**
 * Interface for cancelling the current transaction without asking the user.
 */
public interface SilentCancel {
	
	/**
	 * Attempts to cancel the current transaction without user interaction.
	 */
	void silentCancel();

}

/*
 * Single-method callback that reports a success or failure outcome as one boolean.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

/**
 * Callback interface.
 * 
 */
public interface StartupTMSConnectionCallback {
	void notify(boolean success);
}

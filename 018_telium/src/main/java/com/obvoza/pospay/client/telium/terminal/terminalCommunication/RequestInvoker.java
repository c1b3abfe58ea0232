/*
 * Single-method callback that is handed a raw command as a byte array.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

public interface RequestInvoker {
	void execute(byte[] command);
}

package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

import java.io.IOException;

/**
 * Classes implementing this interface should handle io errors (this is done via the InputListener in
 * case it gets interrupted)
 * 
 *
 */
public interface IOExceptionHandler {
	/**
	 * Handle an IO Exception
	 * @param e the exception
	 */
	public void handleIOException(IOException e);
}

/*
 * Checked exception with a message and optional cause, adding no state of its own to Exception.
 */
package com.obvoza.pospay.client.servercommunication.ssl.exceptions;

public class KeyStoreManagerException extends Exception 
{
	private static final long serialVersionUID = 1L;

	public KeyStoreManagerException(String message,	Throwable cause) {
		super(message, cause);	
	}
	
	public KeyStoreManagerException(String message) {
		super(message);	
	}

}

/*
 * Checked exception for security server failures that also records whether the caller may retry
 * the operation.
 */
package com.obvoza.pospay.client.servercommunication.ssl.exceptions;

public class SecurityServerException extends Exception 
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Only the constructors taking a boolean change this; the others leave it false.
	 */
	private boolean retryable = false;

	public SecurityServerException(boolean retryable, String message, Throwable cause) {
		super(message, cause);
		this.retryable = retryable;
	}
	
	public SecurityServerException(String message, Throwable cause) {
		super(message, cause);		
	}
	
	public SecurityServerException(boolean retryable, String message) {
		super(message);
		this.retryable = retryable;
	}
	
	public SecurityServerException(String message) {
		super(message);		
	}	
	

	public boolean isRetryable() {
		return retryable;
	}	

}

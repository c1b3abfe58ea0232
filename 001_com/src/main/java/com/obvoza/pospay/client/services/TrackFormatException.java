/*
 * Validator error for malformed track data, such as an expire date failing the numeric check; the
 * second constructor keeps the underlying cause.
 */
package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.exceptions.ValidatorException;

public class TrackFormatException extends ValidatorException {

	public TrackFormatException(String message) {
		super(message);
	}
	
	public TrackFormatException(String message, Throwable cause) {
		super(message, cause);
	}
	
	private static final long serialVersionUID = 1L;

}

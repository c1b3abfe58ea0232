/*
 * Checked exception signalling that a track 1 string failed a format check.
 */
package com.obvoza.pospay.client.data.exceptions;

public class UtaTrack1FormatException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public UtaTrack1FormatException(String message) {
		super(message);
	}
}

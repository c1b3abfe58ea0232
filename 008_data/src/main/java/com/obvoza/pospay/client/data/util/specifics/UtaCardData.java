/*
 * Extracts fixed-position fields from a 79-character track 1 string: each constant holds start and
 * end offsets, and getField checks length, a leading '%' and format 'A', then slices and strips
 * all whitespace.
 */
package com.obvoza.pospay.client.data.util.specifics;

import com.obvoza.pospay.client.data.exceptions.UtaTrack1FormatException;

public enum UtaCardData {
	
	/**
	 * Offsets are zero-based with the end exclusive, so 2 to 28 yields 26 characters, just after
	 * '%' and 'A'.
	 */
	CUSTOMER_NAME(2, 28, 26),
	LOCATION(29, 56, 27),
	LICENSE_PLATE(57, 76, 19);

	private final int startPos;
	private final int endPos;
	private final int maxLength;
	
	private UtaCardData(int startPos, int endPos, int maxLength) {
		this.startPos = startPos;
		this.endPos = endPos;
		this.maxLength = maxLength;
	}
	
	public String getField(String track1) throws UtaTrack1FormatException {
		
		final String startSentinel = "%";
		final String format = "A";
		final int track1Length = 79;
		
		// Checked first, so the later substrings, reaching index 76 at most, cannot run past the
		// string.
		if(track1.length() != track1Length) {
			throw new UtaTrack1FormatException("Incorrect track1 length. Expected length was " + track1Length 
					+ ", track1 length received " + track1.length());
		}
		
		if(!startSentinel.equals(track1.substring(0, 1))) {
			throw new UtaTrack1FormatException("Expected sentinel was not found");
		}
		
		if(!format.equals(track1.substring(1, 2))) {
			throw new UtaTrack1FormatException("Format not found or unexpected");
		}
		 
		String field = track1.substring(startPos, endPos);
		
		if(field.length() > maxLength) {
			throw new UtaTrack1FormatException("Incorrect length");
		}
	
		return field.replaceAll("\\s", "");
	}
}

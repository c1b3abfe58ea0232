/*
 * Declares a lookup of message text by key alone, with no arguments or locale.
 */
package com.obvoza.pospay.protel.util;

import org.springframework.context.NoSuchMessageException;

public interface MessageHolder {
	public String getMessage(String id) throws NoSuchMessageException; 
}

/*
 * Adapts Spring's ResourceBundleMessageSource to MessageHolder by resolving a key with no
 * arguments in the JVM default locale.
 */
package com.obvoza.pospay.protel.util;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

public class MessageUtil extends ResourceBundleMessageSource implements MessageHolder {

	@Override
	public String getMessage(String id) throws NoSuchMessageException {
		return super.getMessage(id, null, Locale.getDefault());
	}
}

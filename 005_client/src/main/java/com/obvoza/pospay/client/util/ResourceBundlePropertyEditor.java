package com.obvoza.pospay.client.util;

import java.beans.PropertyEditorSupport;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Property editor for converting specified string to resource bundle specified
 * in locale field.
 * 
 *
 */
public class ResourceBundlePropertyEditor extends PropertyEditorSupport {

	/** Locale used for finding resource bundle. */
	private Locale locale;

	/**
	 * Sets locale.
	 * 
	 * @param locale
	 *            new value of locale field.
	 */
	public void setLocale(Locale locale) {
		// Null means the JVM default locale is used when the bundle is loaded.
		this.locale = locale;
	}

	/**
	 * Tries to load resource bundle when string is passed.
	 * 
	 * @param baseBundleName
	 *            base path to resource bundle
	 */
	@Override
	public void setAsText(String baseBundleName) throws IllegalArgumentException {

		// Null text leaves the current value unchanged instead of clearing it.
		if (baseBundleName == null) {
			return;
		}

		ResourceBundle bundle = null;
		try {
			// The locale is read at conversion time, so it must be set before setAsText to take
			// effect.
			if (this.locale == null) {
				bundle = ResourceBundle.getBundle(baseBundleName);
			} else {
				bundle = ResourceBundle.getBundle(baseBundleName, this.locale);
			}
		} catch (MissingResourceException exception) {
			// Rethrown as IllegalArgumentException, which is what the PropertyEditor contract
			// expects for text it cannot convert.
			throw new IllegalArgumentException("No resource bundle \""
					+ baseBundleName + "\" was found", exception);
		}

		setValue(bundle);
	}
}

/*
 * Chooses a receipt formatting helper from the locale of the given message helper and keeps it in
 * a static field. Once a helper exists, every later call returns that same helper, even if it
 * passes a message helper with another locale.
 */
package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.dialog.generic.impl.GenericMessageHelper;

import java.util.Locale;

public class ReceiptFormattingHelperFactory {

	private ReceiptFormattingHelperFactory() {
	}

	private static GenericMessageHelper genericMessageHelper;
	private static BaseReceiptFormattingHelper helper;

	public static BaseReceiptFormattingHelper getHelper(GenericMessageHelper genericMessageHelper) {
		ReceiptFormattingHelperFactory.genericMessageHelper = genericMessageHelper;

		return (helper == null) ? createHelper() : helper;
	}

	private static BaseReceiptFormattingHelper createHelper() {
		final Locale locale = genericMessageHelper.getLocale();
		if (locale.equals(new Locale("sv", "SE"))) {
			helper = new ReceiptFormattingHelperSE(genericMessageHelper);
		} else if (locale.equals(new Locale("no", "NO")) || locale.equals(new Locale("da", "DK"))
				|| locale.equals(new Locale("fi", "FI")) || locale.equals(new Locale("", ""))) {
			helper = new ReceiptFormattingHelperDK();
		} else {
			// An unsupported locale returns null without caching anything, so a later call with a
			// supported locale can still create a helper.
			return null;
		}

		return helper;
	}
}

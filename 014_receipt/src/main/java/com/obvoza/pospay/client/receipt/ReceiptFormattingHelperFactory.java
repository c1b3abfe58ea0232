/*
 * Chooses a receipt formatting helper from a locale and keeps the first one made in a static
 * field, so later calls return it whatever locale they pass. Swedish gets the SE helper with the
 * message helper; Norwegian, Danish, Finnish, US English, German and the empty locale share the DK
 * helper.
 */
package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.dialog.generic.impl.GenericMessageHelper;

import java.util.Locale;

public class ReceiptFormattingHelperFactory {

  private static BaseReceiptFormattingHelper helper;
  private static GenericMessageHelper genericMessageHelper;

  private ReceiptFormattingHelperFactory() {
  }

  /**
   * Uses the locale of the message helper's bundle.
   */
  public static BaseReceiptFormattingHelper getHelper(GenericMessageHelper aGenericMessageHelper) {
    return getHelper(aGenericMessageHelper, aGenericMessageHelper.getLocale());
  }

  public static BaseReceiptFormattingHelper getHelper(GenericMessageHelper aGenericMessageHelper,
                                                      Locale locale) {
    genericMessageHelper = aGenericMessageHelper;
    // A null result from createHelper caches nothing, so an unsupported locale returns null now
    // and is tried again on the next call.
    return helper == null ? createHelper(locale) : helper;
  }

  private static BaseReceiptFormattingHelper createHelper(Locale locale) {

    if (locale.equals(new Locale("sv", "SE"))) {
      helper = new ReceiptFormattingHelperSE(genericMessageHelper);
    } else if (locale.equals(new Locale("no", "NO"))
               || locale.equals(new Locale("da", "DK"))
               || locale.equals(new Locale("fi", "FI"))
               || locale.equals(new Locale("", ""))
               || locale.equals(new Locale("en", "US"))
               || locale.equals(new Locale("de", "DE"))) {
      helper = new ReceiptFormattingHelperDK();
    } else {
      return null;
    }

    return helper;
  }

}

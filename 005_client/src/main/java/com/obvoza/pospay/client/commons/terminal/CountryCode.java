/*
 * Resolves a numeric country code to a language constant, falling back to the client's locale
 * string when the code is unknown. The lookup map is filled on first use, when it is found empty.
 */
package com.obvoza.pospay.client.commons.terminal;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CountryCode {
  DA(10), // Denmark(DK)
  NO(19), // Norway(NO)
  SV(22), // Sweden(SE)
  EN(0); // English

  private static final Logger LOG = LoggerFactory.getLogger(CountryCode.class);
  private final int value;
  private static final Map<Integer, CountryCode> COUNTRY_CODE = new HashMap<Integer, CountryCode>(values().length);

  CountryCode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static CountryCode getByValue(int value, String clientLocale) {
    if(COUNTRY_CODE.isEmpty()) {
      initializeMap();
    }

    // An unknown code such as 5 logs a warning and then uses the locale instead: "sv_SE" yields
    // SV, and any unmatched string yields EN.
    if(!COUNTRY_CODE.containsKey(value)){
      LOG.warn(value + " is not a valid country code, using client's local");
      return COUNTRY_CODE.get(findClientsLocal(clientLocale));
    }
    return COUNTRY_CODE.get(value);
  }

  private static void initializeMap() {
    for(CountryCode type : values()) {
      COUNTRY_CODE.put(type.getValue(), type);
    }
  }

  /**
   * Only the exact strings no_NO, da_DK and sv_SE match. A null locale makes the String switch
   * throw NullPointerException.
   */
  private static int findClientsLocal(String clientLocale) {
    int value;
    switch(clientLocale) {
      case "no_NO" :
        value = CountryCode.NO.getValue();
        break;
      case "da_DK" :
        value = CountryCode.DA.getValue();
        break;
      case "sv_SE" :
        value = CountryCode.SV.getValue();
        break;
      default :
        value = CountryCode.EN.getValue();
        break;
    }
    return value;
  }
}

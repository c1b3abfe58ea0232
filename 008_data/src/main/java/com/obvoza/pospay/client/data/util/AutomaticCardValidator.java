/*
 * Declares how a card number is validated into a Track, either from read tracks (optionally in
 * strict mode) or from a given expiry date and service code.
 */
package com.obvoza.pospay.client.data.util;

import com.obvoza.pospay.client.data.exceptions.ValidatorException;
import com.obvoza.pospay.client.exceptions.InternalException;

public interface AutomaticCardValidator {

  Track validate(String pan, boolean enableDebitOffline, Track[] tracks) throws ValidatorException, InternalException;
  
  Track validate(String pan, boolean enableDebitOffline, Track[] tracks, boolean strict) throws ValidatorException, InternalException;

  Track validate(String pan, boolean enableDebitOffline, String expireDate, String serviceCode) throws ValidatorException, InternalException;

}

/*
 * Declares how a chip Track and its aid are validated, with an unknown card issuer and a service
 * not enabled for the card reported as separate exceptions.
 */
package com.obvoza.pospay.client.data.util;

import com.obvoza.pospay.client.data.exceptions.CardIssuerNotFoundException;
import com.obvoza.pospay.client.data.exceptions.ServiceNotEnabledForCardException;
import com.obvoza.pospay.client.exceptions.InternalException;

public interface ChipCardValidator {

   Track validate(Track aTrack, String aAid, boolean enableDebitOffline) throws InternalException, CardIssuerNotFoundException, ServiceNotEnabledForCardException;

}

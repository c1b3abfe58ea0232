/*
 * Declares the checks for hand-entered card numbers, each giving a Track: from ManualCardData,
 * from an expiry date with an e-commerce flag, for deleting a preauth, or by building a Track
 * directly.
 */
package com.obvoza.pospay.client.data.util;

import com.obvoza.pospay.client.commons.util.ManualCardData;
import com.obvoza.pospay.client.data.exceptions.ValidatorException;
import com.obvoza.pospay.client.exceptions.InternalException;

public interface ManualCardValidator {

    public Track validate(String pan, boolean enableDebitOffline, ManualCardData data) throws ValidatorException, InternalException;

    /**
     * The second boolean is checkIssuer here but enableDebitOffline in the three-argument
     * overload.
     */
    Track validate(String pan, boolean checkIssuer, ManualCardData cardData, boolean disableMerchantFeatures) throws ValidatorException, InternalException;

    public Track validateDeletePreauth(String pan, ManualCardData data, boolean isDeletePreauthSupported) throws ValidatorException, InternalException;

    public Track validate(String pan, String expireDate, boolean enableDebitOffline, boolean isEcommerceAllowed) throws ValidatorException, InternalException;

    public Track createTrack(String pan, String expireDate) throws InternalException, ValidatorException;
}

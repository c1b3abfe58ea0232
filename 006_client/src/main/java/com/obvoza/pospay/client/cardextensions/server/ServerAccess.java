package com.obvoza.pospay.client.cardextensions.server;

import com.obvoza.pospay.client.servercommunication.ServerAccessException;

/**
 * getCardIssuerExtensionSettings takes the product restriction settings as an argument. Those
 * settings must therefore be fetched first, normally with the same binRangeFirst and
 * settingsVersion.
 */
public interface ServerAccess {

    /**
     * Gets the product restriction settings that have the specified version number.
     * @param binRangeFirst One of the six first digits in the PAN.
     * @param settingsVersion The version of the settings requested.
     * @return The product restriction settings.
     * @throws ServerAccessException
     */
    public ProductRestrictionSettings getProductRestrictionSettings(int binRangeFirst, int settingsVersion) throws ServerAccessException;

    /**
     * Gets the card issuer extension settings.
     * @param productRestrictionSettings The product restriction settings that the card issuer extension settings relate to.
     * @param binRangeFirst One of the six first digits in the PAN.
     * @param settingsVersion The version of the settings requested.
     * @return The card issuer extension settings.
     * @throws ServerAccessException
     */
    public CardIssuerExtensionSettings getCardIssuerExtensionSettings(ProductRestrictionSettings productRestrictionSettings, int binRangeFirst,
            int settingsVersion) throws ServerAccessException;

}

/*
 * Pairs each of four card kinds with a CardTypeEnum value. getCardTypeEnum gives the forward
 * mapping, and mapToCardType gives the reverse by scanning values().
 */
package com.obvoza.pospay.client.cardextensions.server;

import com.obvoza.pospay.client.cardextensions.domain.types.CardTypeEnum;

public enum CardType
{
    PAYMENT(CardTypeEnum.PAYMENTCARD),
    LOYALTY(CardTypeEnum.LOYALTYCARD),
    DRIVERS(CardTypeEnum.DRIVERCARD),
    VEHICLE(CardTypeEnum.VEHICLECARD);

    private final CardTypeEnum cardTypeEnum; 

    private CardType(final CardTypeEnum cardTypeEnumVal)
    {
        this.cardTypeEnum = cardTypeEnumVal;
    }

    public CardTypeEnum getCardTypeEnum()
    {
        return this.cardTypeEnum;
    }
    
    /**
     * Compares with == because enum constants are unique. Returns null when no constant matches,
     * including for a null argument.
     */
    public static CardType mapToCardType(final CardTypeEnum cardType)
    {
        for (CardType cardTypeWS : CardType.values())
        {
            if (cardTypeWS.cardTypeEnum == cardType)
            {
                return (cardTypeWS);
            }
        }
        
        return (null);
    }
}

package com.obvoza.pospay.client.cardextensions.server;

import com.obvoza.pospay.client.cardextensions.domain.types.CardComboEnum;

/**
 * Bridges each combo constant to its CardComboEnum value, one to one.
 */
public enum CardCombos
{
    /**
     * Used to associate bonus payment combo with its rules.
     */
    BONUS_PAYMENT_COMBO(CardComboEnum.BONUSPAYMENTCOMBO);
    
    /**
     * Card combo enumeration.
     * 
     * @see CardComboEnum
     */
    private final CardComboEnum cardComboEnum; 

    /**
     * @param cardComboEnumVal
     */
    private CardCombos(final CardComboEnum cardComboEnumVal)
    {
        this.cardComboEnum = cardComboEnumVal;
    }

    /**
     * @return cardComboEnum
     * @see #cardComboEnum
     */
    public CardComboEnum getCardComboEnum()
    {
        return this.cardComboEnum;
    }
    
    /**
     * @param cardComboType
     * @return mapped enum value
     * @see #cardComboEnum
     */
    public static CardCombos mapToCardCombos(final CardComboEnum cardComboType)
    {
        // A linear scan over the constants. Returns null when nothing matches, including a null
        // argument, so callers must check the result.
        for (CardCombos cardCombos : CardCombos.values())
        {
            if (cardCombos.cardComboEnum == cardComboType)
            {
                return (cardCombos);
            }
        }
        
        return (null);
    }
}

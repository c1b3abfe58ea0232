/*
 * Maps the two input sources, ECR and PINPAD, to their InputSourceTypeEnum counterparts.
 * getInputSourceTypeEnum gives the forward direction, and mapToInputSourceType finds the reverse
 * by scanning values().
 */
package com.obvoza.pospay.client.cardextensions.server;

import com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum;

public enum InputRequestSource
{
    /**
     * Source type is ECR keyboard.
     */
    ECR(InputSourceTypeEnum.ECR),

    /**
     * Source type is Pin Pad keyboard.
     */
   PINPAD(InputSourceTypeEnum.PINPAD);

    private final InputSourceTypeEnum inputSourceTypeEnum; 

    private InputRequestSource(final InputSourceTypeEnum inputSourceTypeVal)
    {
        this.inputSourceTypeEnum = inputSourceTypeVal;
    }

    public InputSourceTypeEnum getInputSourceTypeEnum()
    {
        return this.inputSourceTypeEnum;
    }
    
    /**
     * Uses identity comparison on enum constants. For example, InputSourceTypeEnum.PINPAD returns
     * PINPAD, while an argument matching neither constant, null included, returns null.
     */
    public static InputRequestSource mapToInputSourceType(final InputSourceTypeEnum inputSourceTypeEnum)
    {
        for (InputRequestSource inputSourceType : InputRequestSource.values())
        {
            if (inputSourceType.inputSourceTypeEnum == inputSourceTypeEnum)
            {
                return (inputSourceType);
            }
        }
        
        return (null);
    }
}

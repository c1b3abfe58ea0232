/*
 * Mirrors six IndicatorTypeEnum values as IndicatorType constants, each holding its counterpart in
 * a final field. getIndicatorTypeEnum converts forward and mapToIndicatorType converts back. The
 * search runs in declaration order, the order values() returns.
 */
package com.obvoza.pospay.client.cardextensions.server;

import com.obvoza.pospay.client.cardextensions.domain.types.IndicatorTypeEnum;

public enum IndicatorType
{
    /**
     * Service Interval.
     */
    MILEAGE(IndicatorTypeEnum.MILEAGE),

    /**
     * Used to invoke ID box.
     */
    CUSTOMER_ID(IndicatorTypeEnum.CUSTOMERID),

    /**
     * Used to invoke Driver ID box.
     */
    DRIVER_ID(IndicatorTypeEnum.DRIVERID),

    /**
     * Driver card required.
     */
    DRIVER_CARD_REQUIRED(IndicatorTypeEnum.DRIVERCARDREQUIRED),

    /**
     * Used to invoke Vehicle ID box.
     */
    VEHICLE_ID(IndicatorTypeEnum.VEHICLEID),

    /**
     * Vehicle card required.
     */
     VEHICLE_CARD_REQUIRED(IndicatorTypeEnum.VEHICLECARDREQUIRED);

    private final IndicatorTypeEnum indicatorTypeEnum; 

    private IndicatorType(final IndicatorTypeEnum cardTypeEnumVal)
    {
        this.indicatorTypeEnum = cardTypeEnumVal;
    }

    public IndicatorTypeEnum getIndicatorTypeEnum()
    {
        return this.indicatorTypeEnum;
    }
    
    /**
     * Returns the constant whose stored enum is identical to the argument; for example,
     * IndicatorTypeEnum.DRIVERID yields DRIVER_ID. An unmatched or null argument falls through the
     * loop and returns null, so callers must handle that result.
     */
    public static IndicatorType mapToIndicatorType(final IndicatorTypeEnum indicatorType)
    {
        for (IndicatorType indicatorTypeWS : IndicatorType.values())
        {
            if (indicatorTypeWS.indicatorTypeEnum == indicatorType)
            {
                return (indicatorTypeWS);
            }
        }
        
        return (null);
    }
}

/*
 * Maps each of six indicator kinds to its string form and back. A static map filled once at class
 * load backs fromValue, while value and toString return the string.
 */
package com.obvoza.pospay.client.cardextensions.domain.types;

import java.util.HashMap;
import java.util.Map;

public enum IndicatorTypeEnum {

    MILEAGE("Mileage"),
    CUSTOMERID("CustomerId"),
    DRIVERID("DriverId"),
    DRIVERCARDREQUIRED("DriverCardRequired"),
    VEHICLEID("VehicleId"),
    VEHICLECARDREQUIRED("VehicleCardRequired");
    private final String value;
    private final static Map<String, IndicatorTypeEnum> enumConstants = new HashMap<String, IndicatorTypeEnum>();

    static {
        // The strings are all distinct, so the map ends with exactly one entry per constant.
        for (IndicatorTypeEnum c: values()) {
            enumConstants.put(c.value, c);
        }
    }

    private IndicatorTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Matching is exact, so "mileage" or null finds no entry and throws IllegalArgumentException
     * with that value as message.
     */
    public static IndicatorTypeEnum fromValue(String value) {
        IndicatorTypeEnum c = enumConstants.get(value);
        if (c == null) {
            throw new IllegalArgumentException(value);
        }
        return c;
    }

    @Override
    public String toString() {
        return value;
    }

    public void setValue(String value) {
        // Do nothing
    }

}

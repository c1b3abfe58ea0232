/*
 * Names two input sources, ECR and PINPad, each paired with its string. fromValue looks the string
 * up in a map filled once at class load, and toString returns it.
 */
package com.obvoza.pospay.client.cardextensions.domain.types;

import java.util.HashMap;
import java.util.Map;

public enum InputSourceTypeEnum {

    ECR("ECR"),
    PINPAD("PINPad");
    private final String value;
    private final static Map<String, InputSourceTypeEnum> enumConstants = new HashMap<String, InputSourceTypeEnum>();

    static {
        for (InputSourceTypeEnum c: values()) {
            enumConstants.put(c.value, c);
        }
    }

    private InputSourceTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Case-sensitive: "PINPad" matches but "PINPAD", the constant's own name, does not. Any miss,
     * null included, throws IllegalArgumentException.
     */
    public static InputSourceTypeEnum fromValue(String value) {
        InputSourceTypeEnum c = enumConstants.get(value);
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

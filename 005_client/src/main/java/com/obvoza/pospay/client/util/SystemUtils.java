package com.obvoza.pospay.client.util;

import java.util.Optional;

/**
 * Access to settings given from outside the program.
 */
public abstract class SystemUtils {

    /**
     * Reads a setting given to the JVM (-Dname=value) or, failing that, the environment variable
     * of the same name. Empty when neither is set.
     */
    public static Optional<String> readExternalProperty(String name) {
        // A JVM property wins over an environment variable of the same name.
        String value = System.getProperty(name);
        if (value == null) {
            value = System.getenv(name);
        }
        // An empty value still counts as set.
        return Optional.ofNullable(value);
    }
}

/*
 * Abstraction for reading a named configuration property as a string.
 */
package com.obvoza.pospay.client.core.utils;

public interface IConfigHelper {
    String getConfig(String prop);
}

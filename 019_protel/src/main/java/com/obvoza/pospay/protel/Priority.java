/*
 * Three priority levels, where HIGH has the lowest ordinal and NORMAL the highest.
 */
package com.obvoza.pospay.protel;

public enum Priority {
    HIGH, ABOVE_NORMAL, NORMAL
}

/*
 * Numeric error codes as int constants. The values run 1, 2, 3, 5, with 4 unassigned.
 */
package com.obvoza.pospay.client.util;

public interface ErrorCodes
{
    public static final int UNKNOWN_ERROR                 = 1;
    public static final int HOME_NOT_SET                  = 2;
    public static final int HOME_INVALID                  = 3;
    public static final int PROPERTIES_SAVE_FAILED        = 5;
}

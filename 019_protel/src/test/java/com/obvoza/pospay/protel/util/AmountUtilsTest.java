/*
 * Checks that convertFromString accepts either a dot or a comma as the decimal separator and
 * returns the amount times 100, so "123.12" and "123,12" both give 12312.
 */
package com.obvoza.pospay.protel.util;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import org.junit.Test;

public class AmountUtilsTest {

    @Test
    public void convertFromString_dot_separator() {
        int result = AmountUtils.convertFromString("123.12");
        assertThat(result, is(12312));
    }

    @Test
    public void convertFromString_comma_separator() {
        int result = AmountUtils.convertFromString("123,12");
        assertThat(result, is(12312));
    }

}

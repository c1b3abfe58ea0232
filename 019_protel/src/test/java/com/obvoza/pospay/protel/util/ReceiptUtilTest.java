/*
 * Checks how validateCardIssuerNumber turns a receipt's card issuer number text into a long. A
 * normal number such as "4" is returned as is, while "0", an empty string, null and non-numeric
 * text all give the fixed fallback 314159. Each test builds a ReceiptVo in which only that field
 * varies.
 */
package com.obvoza.pospay.protel.util;

import com.obvoza.pospay.client.commons.util.ReceiptVo;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import org.junit.Test;

public class ReceiptUtilTest {

    @Test
    public void validateCardIssuerNumber_zero_is_replaced_by_dummy() throws Exception {

        final ReceiptVo receiptVo = createReceiptVo("0");

        final long result = ReceiptUtil.validateCardIssuerNumber(receiptVo);

        // Zero is treated like missing data and is not returned as 0.
        assertThat(result, is(314159L));

    }

    @Test
    public void validateCardIssuerNumber_normal_issuers_are_kept() {
        final ReceiptVo receiptVo = createReceiptVo("4");

        final long result = ReceiptUtil.validateCardIssuerNumber(receiptVo);

        assertThat(result, is(4L));
    }

    @Test
    public void validateCardIssuerNumber_dummy_value_is_returned_when_empty() {
        final ReceiptVo receiptVo = createReceiptVo("");

        final long result = ReceiptUtil.validateCardIssuerNumber(receiptVo);

        assertThat(result, is(314159L));
    }

    @Test
    public void validateCardIssuerNumber_dummy_value_is_returned_when_null() {
        final ReceiptVo receiptVo = createReceiptVo(null);

        final long result = ReceiptUtil.validateCardIssuerNumber(receiptVo);

        assertThat(result, is(314159L));
    }

    @Test
    public void validateCardIssuerNumber_dummy_value_is_returned_when_data_is_invalid() {
        final ReceiptVo receiptVo = createReceiptVo("abc");

        final long result = ReceiptUtil.validateCardIssuerNumber(receiptVo);

        // Text that does not parse as a number gives the fallback instead of an exception.
        assertThat(result, is(314159L));
    }

    /**
     * The card issuer number is the 25th of 69 constructor arguments, and every other argument is
     * zero, false or null. Adding or reordering ReceiptVo constructor parameters means moving it
     * to the new position.
     */
    private ReceiptVo createReceiptVo(final String cardIssNmb) {
        return new ReceiptVo(0, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, cardIssNmb, null, null, null, null, null,
                null, null, null, null, 0, false, null, false, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, 0, null, null, null, null,
                null, null, null, null, null, null, null, null, null);
    }

}

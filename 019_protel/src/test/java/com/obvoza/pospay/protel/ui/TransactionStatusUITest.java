/*
 * Records which event codes isTransactionComplete should report as finished. Codes from 1000 to
 * 1999 and from 3000 to 3999 should give true, while 1, 999, 4000 and 4006 should give false.
 * Every test here carries @Ignore, so JUnit skips all three and none of these expectations is
 * checked when the suite runs.
 */
package com.obvoza.pospay.protel.ui;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

public class TransactionStatusUITest {

    private TransactionStatusUI classToTest;

    @Before
    public void setup() {
        classToTest = new TransactionStatusUI();
    }

    @Ignore
    @Test
    public void test_isTransactionComplete_complete() throws Exception {
        // Probes both limits of the range, 1000 and 1999, plus two inner values.
        boolean result = classToTest.isTransactionComplete(1700);
        assertThat(result, is(true));

        result = classToTest.isTransactionComplete(1524);
        assertThat(result, is(true));

        result = classToTest.isTransactionComplete(1000);
        assertThat(result, is(true));

        result = classToTest.isTransactionComplete(1999);
        assertThat(result, is(true));
    }

    @Ignore
    @Test
    public void test_isTransactionComplete_error() throws Exception {
        // Same pattern for the 3000 to 3999 range, with both limits included.
        boolean result = classToTest.isTransactionComplete(3003);
        assertThat(result, is(true));

        result = classToTest.isTransactionComplete(3998);
        assertThat(result, is(true));

        result = classToTest.isTransactionComplete(3000);
        assertThat(result, is(true));

        result = classToTest.isTransactionComplete(3999);
        assertThat(result, is(true));
    }

    @Ignore
    @Test
    public void test_isTransactionComplete_other() throws Exception {
        // 999 and 4000 sit just outside the two ranges.
        boolean result = classToTest.isTransactionComplete(1);
        assertThat(result, is(false));

        result = classToTest.isTransactionComplete(999);
        assertThat(result, is(false));

        result = classToTest.isTransactionComplete(4000);
        assertThat(result, is(false));

        result = classToTest.isTransactionComplete(4006);
        assertThat(result, is(false));
    }

}

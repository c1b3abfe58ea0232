/*
 * Checks the code ranges the EventUtil classifiers accept: status 0 to 999, complete 1000 to 1999,
 * UI 2000 to 2999, error 3000 to 3999 and response 4000 to 4999. Each range is probed at its
 * limits and at one inner value. The rejected check is probed with single codes, and the last test
 * checks a type relation between two response classes.
 */
package com.obvoza.pospay.protel.util;

import com.obvoza.pospay.protel.response.DebitErrorResponse;
import com.obvoza.pospay.protel.response.ErrorResponse;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import org.junit.Test;

public class EventUtilTest {

    @Test
    public void test_isRejectedEvent() throws Exception {
        // 1001 and 1601 are rejected while 1008, which lies between them, is not, so the rejected
        // codes cannot form one continuous range.
        assertThat(EventUtil.isRejectedEvent(1700), is(false));
        assertThat(EventUtil.isRejectedEvent(1000), is(false));
        assertThat(EventUtil.isRejectedEvent(1008), is(false));
        assertThat(EventUtil.isRejectedEvent(1001), is(true));
        assertThat(EventUtil.isRejectedEvent(1601), is(true));
    }

    @Test
    public void test_isErrorEvent() throws Exception {
        // Codes between 1000 and 1999 are not errors, so the error and complete checks do not
        // overlap at the values tested.
        assertThat(EventUtil.isErrorEvent(1700), is(false));
        assertThat(EventUtil.isErrorEvent(1000), is(false));
        assertThat(EventUtil.isErrorEvent(1008), is(false));
        assertThat(EventUtil.isErrorEvent(3000), is(true));
        assertThat(EventUtil.isErrorEvent(3999), is(true));
        assertThat(EventUtil.isErrorEvent(3500), is(true));
    }

    @Test
    public void test_isCompleteEvent() throws Exception {
        assertThat(EventUtil.isCompleteEvent(3000), is(false));
        assertThat(EventUtil.isCompleteEvent(3999), is(false));
        assertThat(EventUtil.isCompleteEvent(3500), is(false));
        assertThat(EventUtil.isCompleteEvent(1700), is(true));
        assertThat(EventUtil.isCompleteEvent(1000), is(true));
        assertThat(EventUtil.isCompleteEvent(1999), is(true));
    }

    @Test
    public void test_isStatusEvent() throws Exception {
        assertThat(EventUtil.isStatusEvent(3000), is(false));
        assertThat(EventUtil.isStatusEvent(3999), is(false));
        assertThat(EventUtil.isStatusEvent(3500), is(false));
        // Both limits, 0 and 999, count as status codes.
        assertThat(EventUtil.isStatusEvent(0), is(true));
        assertThat(EventUtil.isStatusEvent(999), is(true));
        assertThat(EventUtil.isStatusEvent(175), is(true));
    }

    @Test
    public void test_isUIEvent() throws Exception {
        assertThat(EventUtil.isUIEvent(3000), is(false));
        assertThat(EventUtil.isUIEvent(3999), is(false));
        assertThat(EventUtil.isUIEvent(3500), is(false));
        assertThat(EventUtil.isUIEvent(2000), is(true));
        assertThat(EventUtil.isUIEvent(2999), is(true));
        assertThat(EventUtil.isUIEvent(2500), is(true));
    }

    @Test
    public void test_isResponseEvent() throws Exception {
        assertThat(EventUtil.isResponseEvent(3000), is(false));
        assertThat(EventUtil.isResponseEvent(3999), is(false));
        assertThat(EventUtil.isResponseEvent(3500), is(false));
        assertThat(EventUtil.isResponseEvent(4000), is(true));
        assertThat(EventUtil.isResponseEvent(4999), is(true));
        assertThat(EventUtil.isResponseEvent(4003), is(true));
    }

    @Test
    public void bla() {
        DebitErrorResponse response = new DebitErrorResponse();
        // Passes only while DebitErrorResponse is a subtype of ErrorResponse.
        assertThat(response instanceof ErrorResponse, is(true ));
    }
}

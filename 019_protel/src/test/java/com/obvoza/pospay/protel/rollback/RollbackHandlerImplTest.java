/*
 * Checks that rollback turns the context's last active request into a VoidRequest placed on the
 * queue. The handler's private queue and context fields are set by reflection to real objects, so
 * the test can poll that same queue afterwards.
 */
package com.obvoza.pospay.protel.rollback;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.fakepms.RequestCreator;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.VoidRequest;

import java.util.concurrent.PriorityBlockingQueue;

import org.hamcrest.core.IsInstanceOf;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

public class RollbackHandlerImplTest {


    private RollbackHandlerImpl classToTest;

    PriorityBlockingQueue<Request> queue;
    BridgeContext context;

    private enum RequestType {
        DEBIT
    }

    @Before
    public void setup() {
        queue = new PriorityBlockingQueue<>();
        context = new BridgeContext();

        classToTest = new RollbackHandlerImpl();
        // The names must match the handler's field names exactly, or setField throws.
        ReflectionTestUtils.setField(classToTest, "queue", queue);
        ReflectionTestUtils.setField(classToTest, "context", context);
    }

    @Test
    public void rollback_void_request_placed_on_queue() throws Exception {

        populateContextWithDummyRequest();

        classToTest.rollback();

        // poll returns null on an empty queue, which fails the instance check.
        Assert.assertThat(queue.poll(), IsInstanceOf.instanceOf(VoidRequest.class));

    }

    private void populateContextWithDummyRequest() throws Exception {
        // The third argument is the current time in units of ten milliseconds, as text.
        context.setLastActiveRequest(RequestCreator.createRequest(RequestType.DEBIT.name(), "1000", String.valueOf(
                System.currentTimeMillis() / 10), "12345", "", ""));
    }
}

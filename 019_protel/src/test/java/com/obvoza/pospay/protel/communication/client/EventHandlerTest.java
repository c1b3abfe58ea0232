/*
 * Tests EventHandler with mocked collaborators injected by reflection, covering two behaviours:
 * how determineNotificationType classifies the context's last active request, and that the queue
 * consumer started by afterPropertiesSet keeps delivering events after the subscriber throws. The
 * classification tests stub only context.getLastActiveRequest(). The consumer test supplies its
 * own queue before starting the handler.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.protel.response.ResponseBuilder;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;
import com.obvoza.pospay.protel.ui.EventSubscriber;
import com.obvoza.pospay.client.commons.IPosPayEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.hamcrest.core.Is;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.springframework.test.util.ReflectionTestUtils;

public class EventHandlerTest {

    private EventHandler classToTest;

    @Mock
    ResponseBuilder responseBuilder;

    @Mock
    ResponseHandler responseHandler;

    @Mock
    EventSubscriber eventSubscriber;

    @Mock
    BridgeContext context;

    /**
     * Never assigned here, so setup injects null. Only the consumer test needs a queue, and it
     * installs its own through setEventQueue.
     */
    BlockingQueue<IPosPayEvent> eventQueue;

    @Before
    public void setup() {
        // Must run before the setField calls below; otherwise the @Mock fields are still null, and
        // null would be injected.
        MockitoAnnotations.initMocks(this);
        classToTest = new EventHandler();
        // The field names are strings matched against EventHandler's private fields, so renaming a
        // field there makes setField fail at runtime rather than at compile time.
        ReflectionTestUtils.setField(classToTest, "responseBuilder", responseBuilder);
        ReflectionTestUtils.setField(classToTest, "responseHandler", responseHandler);
        ReflectionTestUtils.setField(classToTest, "eventSubscriber", eventSubscriber);
        ReflectionTestUtils.setField(classToTest, "context", context);
        ReflectionTestUtils.setField(classToTest, "eventQueue", eventQueue);

    }

    @Test
    public void determineNotificationType_is_of_normal_type() {
        //given
        Mockito.when(context.getLastActiveRequest()).thenReturn(new DebitRequest());

        //then
        Assert.assertThat(classToTest.determineNotificationType(), Is.is(EventWrapper.NotificationType.NORMAL));
    }


    @Test
    public void determineNotifiationType_void_request_but_normal_type() {
        //given
        Mockito.when(context.getLastActiveRequest()).thenReturn(new VoidRequest());

        //then
        Assert.assertThat(classToTest.determineNotificationType(), Is.is(EventWrapper.NotificationType.NORMAL));
    }

    @Test
    public void determineNotifcationType_automatic_void_is_of_automatic_reversal_type() {
        //given
        VoidRequest voidRequest = new VoidRequest();
        // suppressResponse is the only difference from the plain VoidRequest case above, and it
        // turns the result from NORMAL into AUTOMATIC_REVERSAL.
        voidRequest.setSuppressResponse(true);
        Mockito.when(context.getLastActiveRequest()).thenReturn(voidRequest);

        //then
        Assert.assertThat(classToTest.determineNotificationType(),
                Is.is(EventWrapper.NotificationType.AUTOMATIC_REVERSAL));
    }

    /** A subscriber that throws must not end the consumer thread; the next event is still handled. */
    @Test
    public void failing_subscriber_does_not_stop_later_events() throws Exception {
        final BlockingQueue<IPosPayEvent> queue = new LinkedBlockingQueue<>();
        classToTest.setEventQueue(queue);
        // Stubs consecutive calls: the first notifyEvent throws and the second returns normally,
        // so two recorded calls show the consumer carried on past the exception.
        Mockito.doThrow(new IllegalStateException("subscriber failed")).doNothing()
                .when(eventSubscriber).notifyEvent(Mockito.any(EventWrapper.class));
        // Mocked events have id 0, a status event.
        queue.add(Mockito.mock(IPosPayEvent.class));
        queue.add(Mockito.mock(IPosPayEvent.class));
        // Both events are already queued when consumption starts, so the consumer can pass them to
        // the subscriber one after the other.
        classToTest.afterPropertiesSet();
        // timeout keeps checking for up to 2000 ms until two calls are recorded, which gives the
        // background thread time to catch up without a fixed sleep.
        Mockito.verify(eventSubscriber, Mockito.timeout(2000).times(2)).notifyEvent(Mockito.any(EventWrapper.class));
    }

}

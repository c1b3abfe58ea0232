/*
 * Checks that each of EventListener's four callbacks (errorNotify, processCompleteNotify,
 * statusNotify and uiNotify) puts the event it receives onto the listener's queue. Setup injects a
 * fresh empty queue by reflection for every test, and the checks read it back through
 * getEventQueue. A size of 1 therefore means that one call added one element.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.client.events.PosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.hamcrest.core.Is;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

public class EventListenerTest {


    private EventListener classToTest;
    private BlockingQueue<IPosPayEvent> queue;


    @Before
    public void setup() {
        // Unbounded, so an enqueue from the listener is never blocked or refused for lack of
        // capacity.
        queue = new LinkedBlockingQueue<IPosPayEvent>();
        classToTest = new EventListener();
        // The string must match the private field name in EventListener; if it does not, setup
        // fails at runtime.
        ReflectionTestUtils.setField(classToTest, "eventQueue", queue);
    }


    /**
     * The same setup, act and verify shape repeats for the other three callbacks below.
     */
    @Test
    public void test_errorNotify() throws Exception {
        // setup
        IPosPayEvent event = setup_errorNotify();

        // test
        classToTest.errorNotify(event);

        // verify
        verify_errorNotify();
    }

    private IPosPayEvent setup_errorNotify() throws Exception {
        // A default-constructed event is enough, because the checks look only at queue size and
        // not at the event's contents.
        IPosPayEvent event = new PosPayEvent();
        return event;
    }

    private void verify_errorNotify() throws Exception {
        // Setup recreates the queue before every test, so it starts empty and 1 means this single
        // call added exactly one element.
        Assert.assertThat(classToTest.getEventQueue().size(), Is.is(1));
    }

    @Test
    public void test_processCompleteNotify() throws Exception {
        // setup
        IPosPayEvent event = setup_processCompleteNotify();

        // test
        classToTest.processCompleteNotify(event);

        // verify
        verify_processCompleteNotify();
    }

    private IPosPayEvent setup_processCompleteNotify() throws Exception {
        IPosPayEvent event = new PosPayEvent();
        return event;
    }

    private void verify_processCompleteNotify() throws Exception {
        Assert.assertThat(classToTest.getEventQueue().size(), Is.is(1));
    }

    @Test
    public void test_statusNotify() throws Exception {
        // setup
        IPosPayEvent event = setup_statusNotify();

        // test
        classToTest.statusNotify(event);

        // verify
        verify_statusNotify();
    }

    private IPosPayEvent setup_statusNotify() throws Exception {
        IPosPayEvent event = new PosPayEvent();
        return event;
    }

    private void verify_statusNotify() throws Exception {
        Assert.assertThat(classToTest.getEventQueue().size(), Is.is(1));
    }

    @Test
    public void test_uiNotify() throws Exception {
        // setup
        IPosPayEvent event = setup_uiNotify();

        // test
        classToTest.uiNotify(event);

        // verify
        verify_uiNotify();
    }

    private IPosPayEvent setup_uiNotify() throws Exception {
        IPosPayEvent event = new PosPayEvent();
        return event;
    }

    private void verify_uiNotify() throws Exception {
        Assert.assertThat(classToTest.getEventQueue().size(), Is.is(1));
    }
}

/*
 * Drains a blocking queue of payment-client events on its own daemon thread and routes each by its
 * event id to one of five handlers. Every routed event is passed to the UI subscriber, wrapped
 * with a notification type. Complete and error events also become a Response that goes to the
 * response handler. The queue is filled elsewhere (EventListener injects a queue the same way
 * under the same name), so this class is the one consumer and handles events one at a time. The
 * thread starts only after Spring has injected all fields.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.ResponseBuilder;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;
import com.obvoza.pospay.protel.ui.EventSubscriber;
import com.obvoza.pospay.protel.util.EventUtil;
import com.obvoza.pospay.client.commons.IPosPayEvent;

import java.util.concurrent.BlockingQueue;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventHandler implements Runnable, InitializingBean {

    private static final Logger LOG = LoggerFactory.getLogger(EventHandler.class);

    @Resource
    private BlockingQueue<IPosPayEvent> eventQueue;

    @Autowired
    private ResponseBuilder responseBuilder;

    @Autowired
    private ResponseHandler responseHandler;

    @Autowired
    private EventSubscriber eventSubscriber;

    @Autowired
    private BridgeContext context;

    @Override
    public void run() {
        try {
            // Loops until interrupted; take() blocks while the queue is empty, so the thread waits
            // instead of spinning.
            while (true) {
                final IPosPayEvent event = eventQueue.take();
                // The inner catch keeps one bad event from stopping the consumer: a
                // RuntimeException from any handler is logged and the loop moves on to the next
                // event.
                try {
                // Order matters here. The complete check runs first, and a complete event that is
                // also rejected goes to error handling, so it still yields a Response but is
                // logged as an error. An id that matches none of the five checks is dropped
                // without any logging.
                if (EventUtil.isCompleteEvent(event.getEventId())) {
                    if (EventUtil.isRejectedEvent(event.getEventId())) {
                        handleErrorEvent(event);
                    } else {
                        handleCompleteEvent(event);
                    }
                } else if (EventUtil.isStatusEvent(event.getEventId())) {
                    handleStatusEvent(event);
                } else if (EventUtil.isErrorEvent(event.getEventId())) {
                    handleErrorEvent(event);
                } else if (EventUtil.isUIEvent(event.getEventId())) {
                    handleUIEvent(event);
                } else if (EventUtil.isResponseEvent(event.getEventId())) {
                    handleResponseEvent(event);
                }
                } catch (RuntimeException e) {
                    LOG.error("Failed to process event (" + event.getEventId() + ")", e);
                }
            }
        } catch (InterruptedException e) {
            LOG.error("Interrupted while waiting for new event on queue");
        }
    }

    /**
     * The subscriber is notified before the response is built and handled, so the UI sees the
     * event even if building the response throws; that exception is then caught in run.
     */
    private void handleCompleteEvent(IPosPayEvent event) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Complete event (" + event.getEventId() + ") - " + event.getEventDescription());
        }
        notifyEventReceiver(event);
        final Response response = responseBuilder.createResponse(event);
        responseHandler.handleResponse(response);
    }

    /**
     * Status, UI and response events only notify the subscriber; no Response is created for them.
     */
    private void handleStatusEvent(IPosPayEvent event) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Status event (" + event.getEventId() + ") - " + event.getEventDescription());
        }
        notifyEventReceiver(event);
    }

    private void handleErrorEvent(IPosPayEvent event) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Error event (" + event.getEventId() + ") - " + event.getEventDescription());
        }
        notifyEventReceiver(event);
        final Response response = responseBuilder.createResponse(event);
        responseHandler.handleResponse(response);
    }

    private void handleUIEvent(IPosPayEvent event) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("UI event (" + event.getEventId() + ") - " + event.getEventDescription());
        }
        notifyEventReceiver(event);
    }

    private void handleResponseEvent(IPosPayEvent event) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Response event (" + event.getEventId() + ") - " + event.getEventDescription());
        }
        notifyEventReceiver(event);
    }

    /**
     * The null check lets the handler run with no subscriber; each notification builds a fresh
     * wrapper.
     */
    private void notifyEventReceiver(IPosPayEvent event) {
        if (eventSubscriber != null) {
            eventSubscriber.notifyEvent(new EventWrapper(event, determineNotificationType()));
        }
    }

    /**
     * This is evaluated when the event is dispatched, not when it arrived, so it reflects the last
     * active request at that moment. A VoidRequest with suppressResponse set yields
     * AUTOMATIC_REVERSAL. Any other request, including null (instanceof is false), yields NORMAL.
     */
    protected EventWrapper.NotificationType determineNotificationType() {
        Request request = context.getLastActiveRequest();
        if (request instanceof VoidRequest && ((VoidRequest) request).isSuppressResponse()) {
            return EventWrapper.NotificationType.AUTOMATIC_REVERSAL;
        } else {
            return EventWrapper.NotificationType.NORMAL;
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after Spring has injected the dependencies, so the consumer never starts with unset
        // fields. As a daemon, this thread does not keep the JVM alive at shutdown.
        final Thread t = new Thread(this, "EventHandler");
        t.setDaemon(true);
        t.start();
    }

    @Resource
    public void setEventQueue(BlockingQueue<IPosPayEvent> eventQueue) {
        this.eventQueue = eventQueue;
    }
}

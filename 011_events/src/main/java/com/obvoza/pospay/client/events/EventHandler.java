package com.obvoza.pospay.client.events;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.core.MessageHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Provides a mechanism to convert asynchronous event delivery
 * into synchronous retrieval.
 * <p/>
 * Received events are queued; {@link #getEvent()} blocks until an event
 * arrives or the configured timeout passes, in which case a default
 * event is returned.
 */
@Component
public class EventHandler implements PosPayEventListener {
    private static final Logger LOG = LoggerFactory.getLogger(EventHandler.class);

    /**
     * The queue of events.
     */
    private LinkedBlockingQueue queue = new LinkedBlockingQueue();
    /**
     * Default event used when method getEvent has timed out.
     * Uses {@link #init()} to create an instance
     */
    private IPosPayEvent defaultEvent;
    /**
     * Timeout in seconds for functions that will block until the
     * event arrives. Used by getEvent.
     */
    @Value("${eventHandler.timeout}")
    private int timeout;

    @Autowired
    private MessageHelper messageHelper;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    public void setMessageHelper(MessageHelper messageHelper) {
        this.messageHelper = messageHelper;
    }

    @PostConstruct
    public void init() {
        LOG.info("Initializing EventHandler");
        // 999 is a status id, so a timeout looks like a status event to the caller.
        defaultEvent = new PosPayEvent(999, messageHelper.getMessage(999, "short"));
    }

    public IPosPayEvent getEvent() {
        LOG.trace("getEvent()");
        LOG.trace("Peek queue to see if event is ready");
        long maxWaitTimeInMillis = TimeUnit.SECONDS.toMillis(timeout);
        // Polls eleven times in total, ten waits apart; for example a timeout of 30 s gives 3000
        // ms per wait, so the caller waits up to about 30 s.
        long sleepTimeBetweenPeeks = (maxWaitTimeInMillis) / 10;
        IPosPayEvent event = peekForEvent();
        // The loop keeps running after an event is found but no longer sleeps. An interrupt only
        // shortens one wait.
        for (int i = 0; i < 10; i++) {
            if (event == null) {
                LOG.trace("No event in queue. Sleep " + sleepTimeBetweenPeeks + " seconds and peek again");
                try {
                    Thread.sleep(sleepTimeBetweenPeeks);
                } catch (InterruptedException e) {
                    LOG.info("Interrupted while waiting for event: ", e);
                }
                event = peekForEvent();
            }
        }
        if (event == null) {
            LOG.debug("No event on queue, returning default");
            event = defaultEvent;
        }
        LOG.debug("Returning event");
        return event;
    }

    /**
     * Synchronized so that peek and remove act as one step and two callers cannot receive the same
     * event.
     */
    private synchronized IPosPayEvent peekForEvent() {
        IPosPayEvent event = (IPosPayEvent) queue.peek();
        if (event != null) {
            // Since we have a valid entry in queue now, take it out so it's not returned twice
            queue.remove();
        }
        return event;
    }

    public void statusNotify(IPosPayEvent event) {
        enqueue(event);
    }

    public void processCompleteNotify(IPosPayEvent event) {
        enqueue(event);
    }

    public void errorNotify(IPosPayEvent event) {
        enqueue(event);
    }

    public void uiNotify(IPosPayEvent event) {
        enqueue(event);
    }

    @Override
    public void responseNotify(IPosPayEvent event) {
        enqueue(event);
    }

    private void enqueue(IPosPayEvent event) {
        try {
            queue.put(event);
        } catch (InterruptedException e) {
            LOG.error("Lost event", e);
        }
    }
}

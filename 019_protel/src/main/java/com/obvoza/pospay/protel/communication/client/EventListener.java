/*
 * Receives callbacks from the payment client and puts every event, whatever its kind, on a shared
 * blocking queue for the EventHandler thread, so the callback threads return quickly. Complete
 * events in a fixed id range also register an approval in the bridge context.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;

import java.util.concurrent.BlockingQueue;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventListener implements PosPayEventListener {

    private static final Logger LOG = LoggerFactory.getLogger(EventListener.class);

    @Autowired
    private BridgeContext bridgeContext;

    @Resource
    private BlockingQueue<IPosPayEvent> eventQueue;

    /**
     * put() blocks the calling client thread while a bounded queue is full. If that wait is
     * interrupted, the event is logged and lost.
     */
    private void addToQueue(IPosPayEvent event) {
        try {
            eventQueue.put(event);
        } catch (InterruptedException e) {
            LOG.error("Failed to put event on queue (" + event + ")", e);
        }
    }

    @Override
    public void errorNotify(IPosPayEvent errorEvent) {
        addToQueue(errorEvent);
    }

    @Override
    public void processCompleteNotify(IPosPayEvent completeEvent) {
        addToQueue(completeEvent);
        // The range is inclusive: id 1700 or 1799 registers an approval, while 1699 or 1800 does
        // not. The event is queued before the approval is registered.
        if (completeEvent.getEventId() >= 1700 && completeEvent.getEventId() <= 1799) {
            bridgeContext.registerApproval();
        }
    }

    @Override
    public void statusNotify(IPosPayEvent statusEvent) {
        addToQueue(statusEvent);
    }

    @Override
    public void uiNotify(IPosPayEvent uiEvent) {
        addToQueue(uiEvent);
    }

    @Override
    public void responseNotify(IPosPayEvent responseEvent) {
        addToQueue(responseEvent);
    }

    public void setEventQueue(BlockingQueue<IPosPayEvent> eventQueue) {
        this.eventQueue = eventQueue;
    }

    public BlockingQueue<IPosPayEvent> getEventQueue() {
        return eventQueue;
    }
}

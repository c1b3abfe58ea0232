/*
 * Runs a daemon thread that takes queued events and hands each one to its listeners, choosing the
 * notify method by event-id range. The fireEvent overloads look up a description through
 * messageHelper, apply the translateEvents remapping and snapshot the listener list. With no
 * listeners, a status event is cached for the next listener; otherwise enqueueEvent routes the
 * event. Complete and error events (1000–1999, 3000–3999, except 1901 and 1904) are held in one
 * slot until releaseFinalEvent queues that event. Events fired in the next
 * msDelayAfterCompleteEvent ms are then parked in delayedEventsQueue until DelayEventsTask or
 * expediteEventDelay releases them.
 */
package com.obvoza.pospay.client.events;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.core.MessageHelper;
import com.obvoza.pospay.client.core.ResponseProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Default implementation of {@link EventDispatcher}.
 * <br/>
 * Responsible for dispatching events to its listeners.
 * <p/>
 * Threads can listen to events by invoking {@link #addListener}
 * <p/>
 * This thread performs the actual dispatching.
 * Each queued event carries the listeners registered when it was fired.
 * <p/>
 */
@Component(value = "eventDispatcher")
public class DefaultEventDispatcher extends Thread implements EventDispatcher {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultEventDispatcher.class);
    /**
     * Message type passed to messageHelper by every fireEvent overload that does not take a type
     * itself.
     */
    private static final String MESSAGE_TYPE = "short";

    /**
     * Guards completeEvent, which firing threads write and releaseFinalEvent takes.
     */
    private final Object completeEventLock = new Object();
    /**
     * Holds at most one complete or error event until releaseFinalEvent queues it; a later
     * non-generic event replaces it.
     */
    private QueuedEvent completeEvent;
    /**
     * Last status event (id 0–999) fired while no listener was registered; it stays set after
     * replay, so each listener added later also receives it.
     */
    private IPosPayEvent cachedStatusEvent;

    /**
     * the queue to hold events pending dispatch.
     */
    protected LinkedBlockingQueue<QueuedEvent> queue = new LinkedBlockingQueue<QueuedEvent>();

    /**
     * the list of listeners, non-null.
     */
    private final List<EventListener> listeners = new ArrayList<EventListener>();

    /**
     * List to store delayed events
     */
    private List<QueuedEvent> delayedEventsQueue = new ArrayList<QueuedEvent>();

    /**
     * lock to safeguard the delay
     */
    private final Object delayLock = new Object();

    /**
     * boolean to flag if we are in waiting state or not
     */
    private boolean delayState;

    /**
     * {@link ExecutorService} for creating {@link DelayEventsTask}
     */
    private final ExecutorService delayEventsTaskExecutor = Executors.newSingleThreadExecutor();

    /**
     * {@link DelayEventsTask} future to keep track of the delay task
     */
    private volatile Future<?> delayEventsTaskFuture;

    /**
     * the responseprovider managed by this dispatcher, if any.
     */
    @Autowired
    private ResponseProvider responseProvider;

    /**
     * Supplies event descriptions from an event id, a message type and optional arguments.
     */
    @Autowired
    private MessageHelper messageHelper;

    /**
     * Applied as the thread name in init, so setThreadName only takes effect if called before
     * init.
     */
    private String threadName = "EventDispatcher";

    /**
     * true when the dispatcher has been stopped.
     */
    private volatile boolean stopped;

    // The following values are injected from configuration properties.
    @Value("${supportsAddPrint}")
    private boolean supportsAddPrint;

    @Value("${immediatePrintEventsSeparator}")
    private String immediatePrintEventsSeparator;

    /**
     * Ids or low-high ranges for which, when supportsAddPrint is true, a PosPayEventListener first
     * gets an event 4000 before the event itself; parsed by isEventInList.
     */
    @Value("${immediatePrintEvents}")
    private String immediatePrintEvents;

    /**
     * Ids or low-high ranges that the run loop drops without dispatching.
     */
    @Value("${excludeEvents}")
    private String excludeEvents;

    @Value("${excludeEventsSeparator}")
    private String excludeEventsSeparator;

    /**
     * Milliseconds DelayEventsTask holds later events back after a complete event is released.
     */
    @Value("${msDelayAfterCompleteEvent}")
    private int msDelayAfterCompleteEvent;

    /**
     * Semicolon-separated from:to pairs read by translateEvent, for example 1005:1010 turns event
     * 1005 into 1010 with the same description.
     */
    @Value("${translateEvents}")
    private String translateEvents;

    /**
     * @param messageHelper : MessageHelper
     */
    public void setMessageHelper(MessageHelper messageHelper) {
        this.messageHelper = messageHelper;
    }

    /**
     * @param responseProvider : ResponseProvider
     */
    public void setResponseProvider(ResponseProvider responseProvider) {
        this.responseProvider = responseProvider;
    }

    /**
     * @param threadName :name
     */
    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    /**
     * Sets up the thread and starts it.
     */
    @PostConstruct
    public void init() {
        setName(threadName);
        // Daemon, so this thread does not keep the JVM alive on its own.
        setDaemon(true);
        // Starts run(); Spring calls init only after the autowired and property fields are
        // injected.
        start();
    }

    /**
     * Stops the event dispatcher.
     */
    @PreDestroy
    public void destroyBean() {
        // The loop below gives the queue at most ten one-second checks; an interrupt during sleep
        // is ignored and only ends that check early.
        LOG.info("Stopping event dispatcher..");
        //wait for the queue to empty.
        for (int i = 0; i < 10 && !queue.isEmpty(); i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        // Set before interrupt so the run loop, woken out of take(), sees stopped and exits
        // without the warning.
        stopped = true;
        interrupt();
        // shutdownNow interrupts a sleeping DelayEventsTask, so events still parked in
        // delayedEventsQueue are not moved to the queue.
        delayEventsTaskExecutor.shutdownNow();
        LOG.info("Event dispatcher stopped.");
    }

    /**
     * @param listener the listener to add
     */
    public void addListener(IPosPayEventListener listener) {
        synchronized (listeners) {
            // Listeners added here count as internal; hasExternalListener looks only for those
            // added through addExternalListener.
            doAddListener(listeners, listener, true);
        }
    }

    public void addExternalListener(IPosPayEventListener listener) {
        synchronized (listeners) {
            doAddListener(listeners, listener, false);
        }
    }

    /**
     * Both callers hold the listeners lock. A cached status event is replayed synchronously on the
     * calling thread, not through the dispatch thread.
     */
    protected void doAddListener(List<EventListener> listeners, IPosPayEventListener listener, boolean internal) {
        listeners.add(new EventListener(listener, internal));
        //notify of cachedStatusEvent as soon as listener is added
        if (cachedStatusEvent != null) {
            listener.statusNotify(cachedStatusEvent);
        }
    }

    /**
     * @param listener the listener
     */
    public void removeListener(IPosPayEventListener listener) {
        boolean isEmpty;
        synchronized (listeners) {
            doRemoveListener(listeners, listener);
            isEmpty = listeners.isEmpty();
        }
        // Checked outside the lock: the provider is cancelled whenever the list ends up empty,
        // even if the listener passed in was not registered.
        if (isEmpty && responseProvider != null) {
            LOG.debug("no more event-listeners, cancelling the responseprovider");
            responseProvider.cancel();
        }
    }

    /**
     * Matches by reference identity and removes only the first match; the break ends iteration
     * right after the removal, so the changed list is not iterated further.
     */
    protected void doRemoveListener(List<EventListener> listeners, IPosPayEventListener listener) {
        for (EventListener l : listeners) {
            if (listener == l.listener) {
                listeners.remove(l);
                break;
            }
        }
    }

    public boolean hasExternalListener() {
        synchronized (listeners) {
            for (EventListener l : listeners) {
                if (!l.internal) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each public overload gets the description text for the id from messageHelper, then shares
     * the private fireEvent path.
     */
    public boolean fireEvent(int eventId) {
        return fireEvent(new PosPayEvent(eventId, messageHelper.getMessage(eventId, MESSAGE_TYPE)));
    }

    public boolean fireEvent(int eventId, Object[] arguments) {
        return fireEvent(new PosPayEvent(eventId, messageHelper.getMessage(eventId, MESSAGE_TYPE, arguments)));
    }

    public boolean fireEvent(int eventId, String type, Object[] arguments) {
        return fireEvent(new PosPayEvent(eventId, messageHelper.getMessage(eventId, type, arguments)));
    }

    public boolean fireEvent(int eventId, String message) {
        return fireEvent(new PosPayEvent(eventId, message));
    }

    /**
     * Returns false only when no listener is registered; the event is then dropped, except that a
     * status event is kept for the next listener.
     */
    private boolean fireEvent(IPosPayEvent event) {
        // Translation runs first, so the translated id decides caching, delay and which notify
        // method is called.
        event = translateEvent(event);
        final EventListener[] tmp;
        synchronized (listeners) {
            // Snapshot taken under the lock: the event reaches these listeners even if they are
            // removed before dispatch, and misses listeners added afterwards.
            tmp = listeners.toArray(new EventListener[listeners.size()]);
        }
        if (0 == tmp.length) {
            LOG.warn("No listeners. Cache if status event");
            cacheStatusEvent(event);
            return false;
        }
        enqueueEvent(new QueuedEvent(event, tmp));
        return true;
    }

    protected void enqueueEvent(QueuedEvent event) {
        final int eventId = event.event.getEventId();
        // Example: 1005 and 3010 are held as the complete event, while 1901, 1904 and ids such as
        // 500 or 2100 go straight to putInCorrectQueue.
        if (((eventId >= 1000 && eventId <= 1999) || (eventId >= 3000 && eventId <= 3999)) && // complete-event from a processcomplete or an error
                eventId != 1901 && eventId != 1904 // let socket-error + comm-error thru directly
                ) {
            LOG.debug("queueing cachedevent: " + event);
            cacheCompleteEvent(event);
            return;
        }

        // direct enqueue.
        try {
            LOG.debug("Queueing event: " + event.toString());
            putInCorrectQueue(event);
        } catch (InterruptedException e) {
            LOG.error("unable to queue event: " + event, e);
        }
    }

    /**
     * @param event :QueuedEvent
     * @throws InterruptedException
     */
    private void putInCorrectQueue(QueuedEvent event) throws InterruptedException {
        // Checking delayState and storing the event under one lock keeps an event from slipping
        // into the queue while moveDelayedEventsToQueue drains parked ones, so firing order is
        // kept.
        synchronized (delayLock) {
            if (delayState) {
                // We are in delay mode add the event to delayedEventsQueue
                delayedEventsQueue.add(event);
                LOG.debug("Delayed event: " + event);
            } else {
                queue.put(event);
                LOG.debug("Event queued: " + event.toString());
            }
        }
    }

    protected void cacheCompleteEvent(QueuedEvent event) {
        LOG.info("complete-event received: " + event);
        synchronized (completeEventLock) {
            if (completeEvent != null) {
                // Ids 1510 and 1511 never replace a held event but are kept when the slot is
                // empty; any other id replaces it, so the latest specific result wins.
                boolean genericEvent = event.event.getEventId() == 1510 || event.event.getEventId() == 1511;
                if (genericEvent) {
                    LOG.info("new complete-event is generic, won't override the existing");
                } else {
                    completeEvent = event;
                    LOG.info("replaced the old complete-event");
                }
            } else {
                completeEvent = event;
            }
        }
    }

    /**
     * @param event :IPosPayEvent
     */
    private void cacheStatusEvent(IPosPayEvent event) {
        LOG.info("Caching status event " + event);
        // Only ids 0–999 are kept; other events fired without listeners are lost.
        if (event.getEventId() >= 0 && event.getEventId() <= 999) {
            cachedStatusEvent = event;
        }
    }

    /**
     * Takes and clears the held complete event and queues it, then starts the delay window so
     * events fired in the next msDelayAfterCompleteEvent ms are parked until it ends.
     */
    public void releaseFinalEvent() {
        final QueuedEvent event;
        synchronized (completeEventLock) {
            event = completeEvent;
            completeEvent = null;
        }
        if (event == null) {
            LOG.debug("no pending complete-events to dispatch");
        } else {
            try {
                synchronized (delayLock) {
                    LOG.debug("adding complete-event to queue: " + event);
                    // The complete event goes into the queue directly, never into
                    // delayedEventsQueue, so it is dispatched ahead of the events parked after it.
                    queue.put(event);
                    if (delayState) {
                        throw new IllegalStateException("Already in delayState");
                    }
                    delayState = true;
                }
                // Submitted outside delayLock; the future is kept so expediteEventDelay can cancel
                // the wait.
                delayEventsTaskFuture = delayEventsTaskExecutor.submit(new DelayEventsTask());
            } catch (InterruptedException e) {
                LOG.error("unable to enqueue complete-event", e);
            }
        }
    }

    /**
     * the dispatch loop.
     */
    @Override
    public void run() {
        while (!stopped) {
            IPosPayEvent event = null;
            try {
                LOG.debug("EventDispatcher is free, waiting for new event to dispatch");
                LOG.debug("Trying to take from queue");
                // Blocks until an event arrives; the interrupt from destroyBean ends this wait.
                final QueuedEvent o = queue.take();
                LOG.debug("Event taken from queue: " + o.toString());
                event = o.event;
                EventListener[] l = o.listeners;
                // Uses the id after translation, so excludeEvents must name translated ids.
                if (isEventInList(event.getEventId(), excludeEvents, excludeEventsSeparator)) {
                    LOG.info("Excluding event " + event.getEventId() + " based on excludeEvents property. Will not dipatch.");
                    continue;
                } else {
                    LOG.info("dispatching event: " + event);
                }
                for (EventListener listenerContainer : l) {
                    if (listenerContainer != null) {
                        IPosPayEventListener listener = listenerContainer.listener;
                        int eventId = event.getEventId();

                        if (supportsAddPrint) {
                            LOG.debug("supportsAddPrint - checking event " + eventId);
                            if (isEventInList(eventId, immediatePrintEvents, immediatePrintEventsSeparator)
                                    && listener instanceof PosPayEventListener) {
                                LOG.info("Issuing immediatePrintEvent");
                                ((PosPayEventListener) listener).responseNotify(new PosPayEvent(4000, messageHelper.getMessage(4000, MESSAGE_TYPE)));
                            }
                        }
                        // Example: 1200 goes to processCompleteNotify, 42 to statusNotify, 3027 to
                        // errorNotify, 2100 to uiNotify and 4000 to responseNotify for a
                        // PosPayEventListener only; negative ids and ids of 5000 or more reach no
                        // listener.
                        if (eventId >= 1000 && eventId <= 1999) {
                            listener.processCompleteNotify(event);
                        } else if (eventId >= 0 && eventId <= 999) {
                            listener.statusNotify(event);
                        } else if (eventId >= 3000 && eventId <= 3999) {
                            listener.errorNotify(event);
                        } else if (eventId >= 2000 && eventId <= 2999) {
                            listener.uiNotify(event);
                        } else if (eventId >= 4000 && eventId <= 4999 && listener instanceof PosPayEventListener) {
                            ((PosPayEventListener) listener).responseNotify(event);
                        }
                    }
                }
            } catch (InterruptedException ie) {
                // An interrupt while not stopped is only logged; the loop carries on with the next
                // take.
                if (!stopped) {
                    LOG.warn("interrupted in a suspect condition, last event: " + event);
                }
            } catch (Throwable t) { // if we let the error go, we die.
                // A failure in one listener ends delivery of that event to the remaining
                // listeners, but the loop keeps running.
                LOG.error("Failed to dispatch event " + event, t);
            }
        }
    }

    /**
     * container for an event and its listeners
     */
    public static class QueuedEvent {
        public IPosPayEvent event;
        /**
         * Fixed when the event was fired and may include listeners removed since.
         */
        EventListener[] listeners;

        QueuedEvent(IPosPayEvent event, EventListener[] listeners) {
            this.event = event;
            this.listeners = listeners;
        }

        @Override
        public String toString() {
            return null != event ? event.toString() : super.toString();
        }
    }

    protected static class EventListener {

        private final IPosPayEventListener listener;
        /**
         * True for listeners added by addListener, false for those added by addExternalListener.
         */
        private final boolean internal;

        public EventListener(IPosPayEventListener listener, boolean internal) {
            this.listener = listener;
            this.internal = internal;
        }

    }

    /**
     *
     * @param event :IPosPayEvent
     * @return IPosPayEvent if translation occurs, else event as parameter
     */
    private IPosPayEvent translateEvent(IPosPayEvent event) {
        if (translateEvents == null || "".equals(translateEvents)) {
            return event;
        } else {
            // Example: with "100:200;300:301", event 300 becomes 301 with its description kept;
            // the first pair whose from-id matches wins.
            StringTokenizer tokenizer = new StringTokenizer(translateEvents, ";");
            String temp;
            String[] tokens;

            try {
                while (tokenizer.hasMoreElements()) {
                    temp = tokenizer.nextToken();
                    tokens = temp.split(":");
                    for (int i = 0; i < tokens.length; i++) {
                        if (event.getEventId() == Integer.parseInt(tokens[0])) {
                            int translateEvent = Integer.parseInt(tokens[1]);
                            LOG.info("Translating event " + event.getEventId() + " to " + translateEvent);
                            return new PosPayEvent(translateEvent, event.getEventDescription());
                        }
                    }
                }
            } catch (Exception e) { // Catch incorrect format
                // A pair that fails to parse ends the scan and leaves the event untranslated, even
                // if a later pair would match.
                LOG.warn("TranslateEvents string has incorrect format. TranslateEvents: " + translateEvents, e);
            }
        }
        LOG.debug("No event translation performed");
        return event;
    }

    /**
     * Each token is an exact id or an inclusive low-high range; with separator "," and list
     * "5,100-120", ids 5 and 110 match and 121 does not.
     */
    private boolean isEventInList(int eventId, String eventList, String eventListSeparator) {
        if (eventList.equals("")) {
            return false;
        } else {
            StringTokenizer tokenizer = new StringTokenizer(eventList, eventListSeparator);
            String temp;

            try {
                while (tokenizer.hasMoreElements()) {
                    temp = tokenizer.nextToken();
                    if (temp.indexOf('-') != -1) {
                        if (Integer.parseInt(temp.substring(0, temp.indexOf('-'))) <= eventId && Integer.parseInt(temp.substring(temp.indexOf('-') + 1, temp.length())) >= eventId) {
                            return true;
                        }
                    } else {
                        if (Integer.parseInt(temp) == eventId) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (Exception e) { // Catch incorrect format
                // A bad token ends the scan with no match, even if a later token would have
                // matched.
                LOG.warn("EventList has incorrect format. EventList: " + eventList, e);
                return false;
            }
        }
    }

    /**
     * Expedites event dispatching queue by cancelling the running {@link DelayEventsTask}
     */
    public void expediteEventDelay() {
        // Does nothing when no delay task was started or it has already finished.
        if (delayEventsTaskFuture != null && !delayEventsTaskFuture.isDone()) {
            LOG.debug("Expedite event delay");
            // Events are moved here only if cancel succeeded; otherwise the task itself moves them
            // or already has.
            if (delayEventsTaskFuture.cancel(true)) {
                moveDelayedEventsToQueue();
            }
        }
    }

    /**
     * Runs under delayLock so no event can be parked or queued in between; parked events keep
     * their firing order, follow the complete event, and clearing delayState ends the window.
     */
    private void moveDelayedEventsToQueue() {
        synchronized (delayLock) {
            LOG.debug("Moving delayed events to queue");
            for (QueuedEvent event : delayedEventsQueue) {
                try {
                    queue.put(event);
                    LOG.debug("Queued delayed event: " + event);
                } catch (InterruptedException e) {
                    LOG.error("Unable to queue event: " + event, e);
                }
            }
            delayedEventsQueue.clear();
            delayState = false;
        }
    }

    /**
     * Runs on the single-thread executor; an interrupt from cancel or shutdownNow skips the move,
     * which expediteEventDelay then does itself and which does not happen at shutdown.
     */
    class DelayEventsTask implements Runnable {

        @Override
        public void run() {
            try {
                LOG.debug("DelayEventsTask started");
                Thread.sleep(msDelayAfterCompleteEvent);
                moveDelayedEventsToQueue();
            } catch (InterruptedException e) {
                LOG.warn("DelayEventsTask interrupted");
            }
        }

    }
}

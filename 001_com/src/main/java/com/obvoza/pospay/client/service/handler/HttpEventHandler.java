/*
 * Streams POS events to an HTTP client over one long-lived response. A request whose target, with
 * /manage/events removed, is /add/ registers this object as a listener on every configured
 * dispatcher, and the request thread then loops writing queued events. Listener callbacks run on
 * the callers' threads: each wraps its event as JSON and puts it on a shared blocking queue that
 * the streaming loop drains. After 30 seconds with no event the loop writes EMPTY instead, and it
 * stops when the writer reports an error or the thread is interrupted.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.PosPayEvent;
import com.obvoza.pospay.utils.JSON.JSONData;
import com.obvoza.pospay.utils.JSON.JSONWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the events that will be send across the Http Protocol.
 * 
 * 
 */
public class HttpEventHandler extends AbstractHandler implements PosPayEventListener {

    private static final Logger LOG = LoggerFactory.getLogger(HttpEventHandler.class);

    /**
     * The setter replaces this list; addListener walks whichever list is set when an add request
     * arrives.
     */
    private ArrayList<EventDispatcher> eventDispatchers = new ArrayList<EventDispatcher>();

    /**
     * The queue belongs to the handler instance and is shared by all open streaming requests.
     * Because poll removes what it takes, each event reaches only one of several concurrent
     * connections.
     */
    private volatile LinkedBlockingQueue<String> eventQueue = new LinkedBlockingQueue<String>();

    public void setEventDispatchers(ArrayList<EventDispatcher> eventDispatchers) {
        this.eventDispatchers = eventDispatchers;
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        LOG.info("Starting HttpEventHandler.");
        // openHttpConnection has already set and flushed the status, so on a rejected target the
        // response is complete and nothing more is written.
        int status = openHttpConnection(target, response);
        // If everything went well while opening the http connection then start the event dispatching
        if (status != HttpServletResponse.SC_OK) {
            return;
        }
        LOG.info("Trying to add listener.");
        addListener();
        LOG.info("Starting to dispatch events.");
        dispatchEventsOverHttp(response);
    }

    /**
     * Sets Content type and status depending on the target
     * 
     * @param target
     * @param response
     * @return status of operation
     * @throws IOException
     */
    private int openHttpConnection(String target, HttpServletResponse response) throws IOException {
        int result;
        response.setContentType("text/html;charset=utf-8");
        // Removes every occurrence of /manage/events, matched case-sensitively. For example,
        // "/manage/events/add/" becomes "/add/" and "/manage/events/ADD/" passes after
        // lowercasing, but "/manage/events/add" without a trailing slash gets 409.
        target = target.replaceAll("/manage/events", "");
        if (target.toLowerCase().equals("/add/")) {
            result = HttpServletResponse.SC_OK;
        } else {
            LOG.error("Got wrong command from the http request when calling EventHandler. Command: " + target);
            result = HttpServletResponse.SC_CONFLICT;
        }

        response.setStatus(result);
        // Flushing commits the headers, so the client sees the status before any event line is
        // written.
        response.flushBuffer();
        return result;
    }

    /**
     * Adds itself as listener to all the listeners, so it can dispatch events over the wire.
     */
    private void addListener() {
        // Remove-then-add runs for each dispatcher, so a client that reconnects leaves one
        // registration per dispatcher.
        for (EventDispatcher dispatcher : eventDispatchers) {
            // Try to remove the listener first in case this client listener has already been registered.
            dispatcher.removeListener(this);
            dispatcher.addListener(this);

        }
    }

    /**
     * Calls response on the http request until the thread has been interrupted.
     * 
     * @throws IOException
     */
    private void dispatchEventsOverHttp(HttpServletResponse response) throws IOException {
        // Set before the first getWriter call, because the servlet API fixes the writer's encoding
        // once the writer has been obtained.
        response.setCharacterEncoding("utf-8");

        String serializedEvent;
        try {
                while (true) {
                    LOG.trace("Trying to take from queue");
                    // Waits at most 30 seconds; a timeout returns null, which is replaced by EMPTY
                    // so a line is still written and a closed connection is detected.
                    serializedEvent = eventQueue.poll(30000, TimeUnit.MILLISECONDS);
                    if (StringUtils.isBlank(serializedEvent)) {
                        serializedEvent = "EMPTY";
                    }
                    response.getWriter().println(serializedEvent);
                    response.getWriter().flush();
                    // PrintWriter does not throw on IO failures, so checkError is how the loop
                    // learns that the client has gone; interruption is the only other exit.
                    if (response.getWriter().checkError()) {
                        LOG.warn("Client connection closed, stopping event dispatching.");
                        break;
                    }
                }
        } catch (InterruptedException e) {
            LOG.warn("Thread interrupted while trying to take events from queue.");
        }
    }

    // -------------- PosPayEventListener methods ----------------- //

    @Override
    public void errorNotify(IPosPayEvent errorEvent) {
        // Each callback casts to PosPayEvent, so callers must pass that implementation; any other
        // IPosPayEvent throws ClassCastException on the caller's thread.
        addEventToEventQueue((PosPayEvent) errorEvent, "errorNotify");
    }

    @Override
    public void processCompleteNotify(IPosPayEvent completeEvent) {
        addEventToEventQueue((PosPayEvent) completeEvent, "processCompleteNotify");
    }

    @Override
    public void statusNotify(IPosPayEvent statusEvent) {
        addEventToEventQueue((PosPayEvent) statusEvent, "statusNotify");
    }

    @Override
    public void uiNotify(IPosPayEvent uiEvent) {
        addEventToEventQueue((PosPayEvent) uiEvent, "uiNotify");
    }

    @Override
    public void responseNotify(IPosPayEvent responseEvent) {
        addEventToEventQueue((PosPayEvent) responseEvent, "responseNotify");
    }
    
    /**
     * Serialization happens on the notifying thread, so the streaming loop only writes ready-made
     * strings.
     */
    private void addEventToEventQueue(PosPayEvent event, String eventSource) {
        JSONData<PosPayEvent> data = new JSONData<PosPayEvent>(event, PosPayEvent.class);
        String serializedEvent = JSONWrapper.serialize(data);

        try {
            // The queue was created without a capacity limit, so put does not wait in practice;
            // events build up while no client is streaming and are delivered when one connects.
            eventQueue.put(serializedEvent);
        } catch (InterruptedException e) {
            LOG.warn("Thread interrupted while trying to put new events on queue.", e);
        }
    }

}

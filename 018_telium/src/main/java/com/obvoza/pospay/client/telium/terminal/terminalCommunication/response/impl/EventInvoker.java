/*
 * Turns terminal events into application events and queue actions. Depending on strictTLVEncoding,
 * the event id is parsed either through an EventRequest or through a TerminalEvent, then mapped to
 * an application event id. Unknown ids cancel and restart the flow. Known ids are fired when they
 * fall in the dispatchable ranges. A static flag remembers whether the last event was a wrong PIN,
 * and together with the current id it decides whether to open or close the PIN bypass dialog.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.stateprocessing.queue.ClosePinBypassDialog;
import com.obvoza.pospay.client.telium.stateprocessing.queue.ReadyToStartPinBypassDialog;
import com.obvoza.pospay.client.telium.stateprocessing.queue.TerminalRestartedAction;
import com.obvoza.pospay.client.telium.terminal.event.TerminalEvent;
import com.obvoza.pospay.client.telium.terminal.event.TerminalEventMapper;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.EventRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class EventInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(EventInvoker.class);
    private TerminalEventMapper terminalEventMapper = new TerminalEventMapper();
    /**
     * Id the mapper returns for a terminal event it cannot map.
     */
    private static final int UNKNOWN_COMMAND = -1;

    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private StateProcessingQueue stateProcessingQueue;

    /**
     * Chooses the parsing path: true parses the data as an EventRequest, false as a TerminalEvent.
     */
    @Value("${strictTLVEncoding}")
    private boolean strictTLVEncoding;

    /**
     * Static and carried across calls, so the PIN bypass decision depends on the previous event
     * handled by any instance.
     */
    private static boolean previousEventWasWrongPin = false;

    @Override
    public void execute(Response response) {

        try {
            int posPayEventID;
            // Stays null in non-strict mode; it is only read where strictTLVEncoding is true.
            EventRequest eventRequest = null;

            if (strictTLVEncoding) {
                eventRequest = new EventRequest(response.getData());
                posPayEventID = terminalEventMapper.getPosPayEventID(eventRequest.getEventId());
            } else {
                posPayEventID = getPosPayEventID(response);
            }
            // An unknown event fires CANCELLED and queues a terminal restart; the id of -1 then
            // falls to the final else below and clears the wrong-PIN flag.
            if (posPayEventID == UNKNOWN_COMMAND) {
                eventDispatcher.fireEvent(Events.CANCELLED);
                stateProcessingQueue.putProcessQueueAction(new TerminalRestartedAction());
            } else {
                // 999 carries the terminal's own event id and text
                if (strictTLVEncoding && posPayEventID == 999) {
                    eventDispatcher.fireEvent(eventRequest.getEventId(), eventRequest.getEventText());
                } else {
                    // In non-strict mode an id of 999 is fired by number alone, because 999 passes
                    // the range check.
                    if (eventIsDispatchable(posPayEventID)) {
                        eventDispatcher.fireEvent(posPayEventID);
                    }
                }
            }

            // PIN bypass dialog handling: 27 closes it, 3 opens it unless a wrong PIN (7) came just before
            if (posPayEventID == 27) {
                stateProcessingQueue.putProcessQueueAction(new ClosePinBypassDialog());
                previousEventWasWrongPin = false;
            } else if ((posPayEventID == 3) && !previousEventWasWrongPin) {
                stateProcessingQueue.putProcessQueueAction(new ReadyToStartPinBypassDialog());
            } else if (posPayEventID == 7) {
                previousEventWasWrongPin = true;
            } else {
                previousEventWasWrongPin = false;
            }
        } catch (Exception e) {
            String msg = "Could not parse TLV data";
            LOG.error(msg, e);
            stateProcessingQueue.putProcessQueueAction(new Cancel());
        }
    }

    private int getPosPayEventID(Response response) {
        // The event code and text are logged at info level only on this path.
        TerminalEvent terminalEvent = new TerminalEvent(response.getData());
        LOG.info("Received event, " + terminalEvent.getEventCode() + ":" + terminalEvent.getEventText());
        return terminalEventMapper.getPosPayEventID(terminalEvent.getEventCode());
    }

    /**
     * True for any id up to 999, negatives included, or from 2000 to 2999; for example, 1500 is
     * not fired.
     */
    private boolean eventIsDispatchable(int posPayEventID) {
        return ((posPayEventID <= 999) ||
                ((posPayEventID >= 2000) && (posPayEventID <= 2999)));
    }
}

/*
 * Collects a terminal data dump into a file through TerminalDataDumpWriter. Data dump responses
 * append to the file, and a properties response appends, closes the file and returns to the ready
 * state. A failed write closes the file and queues a Cancel action instead. Complete and plain
 * responses end the dump: DATA_DUMP_DONE fires, an "ERROR" marker is written when the status code
 * equals the failure value for that response kind, the file is closed and the machine goes back to
 * ready.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.datadump.TerminalDataDumpWriter;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.PropertiesResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.response.TerminalFileResponse;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataDumpRequestedState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(DataDumpRequestedState.class);

    private StateFactory stateFactory;
    private MyntTerminal terminal;
    private TerminalDataDumpWriter terminalDataDumpWriter;
    private StateProcessingQueue stateProcessingQueue;
    private EventDispatcher eventDispatcher;
    private TerminalCancelHandler terminalCancelHandler;
    /**
     * @param stateFactory	 	   The factory used to retrieve states.
     * @param terminal             The terminal of this state.
     * @param terminalDataDumpWriter The utility class for writing to data dump
     * @param stateProcessingQueue   Used to queue a cancel when the data dump cannot be written
     * @param eventDispatcher         Used to notify listeners about activity
     */
    public DataDumpRequestedState(StateFactory stateFactory,
                                  MyntTerminal terminal,
                                  TerminalDataDumpWriter terminalDataDumpWriter,
                                  StateProcessingQueue stateProcessingQueue,
                                  EventDispatcher eventDispatcher, TerminalCancelHandler terminalCancelHandler) {
        this.stateFactory = stateFactory;
        this.terminal = terminal;
        this.terminalDataDumpWriter = terminalDataDumpWriter;
        this.stateProcessingQueue = stateProcessingQueue;
        this.eventDispatcher = eventDispatcher;
        this.terminalCancelHandler = terminalCancelHandler;
        setState(RequestService.State.DATA_DUMP_REQUESTED);
    }

    @Override
    public void dataDumpReceived(TerminalFileResponse terminalFileResponse, StateTransition stateTransition) {
        LOG.info("Data dump response received");
        try {
        	// Dump chunks are written with the flag false, unlike the properties response, which
        	// passes true.
        	terminalDataDumpWriter.addToDataDumpFile(terminalFileResponse.getDataDump(), false);
        } catch (IOException ioe) {
            LOG.error("Unable to write to data dump file, cancelling...", ioe);
            // A write failure does not change state here; it closes the file and relies on the
            // queued Cancel action.
            callCancel();
        }
    }
    
    @Override
    public void propertiesReceived(PropertiesResponse propertiesResponse, StateTransition stateTransition) {
        LOG.info("Properties response received");
        try {
        	terminalDataDumpWriter.addToDataDumpFile(propertiesResponse.getDataDump(), true);
        	// The properties response ends the dump. Closing and returning to ready only happen if
        	// the write succeeded; otherwise callCancel closes the file.
        	closePropertiesResponse(stateTransition);
        } catch (IOException ioe) {
            LOG.error("Unable to write to terminal properties file, cancelling...", ioe);
            callCancel();
        }
    }

    /**
     * Closes the file before queuing Cancel. A failed close is only logged, and the Cancel is
     * still queued.
     */
    private void callCancel() {
        try {
        	terminalDataDumpWriter.closeDataDumpFile();
        } catch (IOException e) {
            LOG.error("Unable to close data dump file", e);
        }
        stateProcessingQueue.putProcessQueueAction(new Cancel());
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    @Override
    public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
    	// A complete response counts as failed when its status code is 1.
    	handleAllResponses(response, stateTransition, 1);
    }

    @Override
    public void handleResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
    	// A plain response counts as failed when its status code is -2.
    	handleAllResponses(response, stateTransition, -2);
    }
    
    /**
     * NOK is the status code treated as failure for the calling response kind. For example, a
     * plain response with code -2 gets "ERROR" written, but one with code 1 does not.
     */
    private void handleAllResponses(CompleteResponse response, StateTransition stateTransition, int NOK) {
        // The event fires before the status code is inspected, so it signals the end of the dump
        // on success and on failure alike.
        eventDispatcher.fireEvent(Events.DATA_DUMP_DONE);
        long responseCode = response.getResponse().getStatusCode();
        LOG.info("Received response code "+responseCode);
        if (responseCode == NOK) {
        	try {
				terminalDataDumpWriter.addToDataDumpFile("ERROR".getBytes(), false);
			} catch (IOException ioe) {
				LOG.error("Unable to write to data dump file", ioe);
			}
        }
        // Closing is attempted whatever the status code or the marker write result, and its errors
        // are ignored, so the machine always reaches the ready state.
        try {
			terminalDataDumpWriter.closeDataDumpFile();
		} catch (IOException ioe) {
			LOG.error("Error closing data dump file, ignoring...", ioe);
		}
        
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    /**
     * Close errors are logged and ignored; the state still returns to ready.
     */
    private void closePropertiesResponse(StateTransition stateTransition){
    	 try {
    		 terminalDataDumpWriter.closeDataDumpFile();
         } catch (IOException ioe) {
             LOG.error("Error closing TerminalProperties.log, ignoring...", ioe);
         }
    	 stateTransition.changeStateTo(stateFactory.createReadyState());
    }
}

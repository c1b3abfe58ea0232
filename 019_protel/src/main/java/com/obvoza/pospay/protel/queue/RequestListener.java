/*
 * Receives data packets as a DataListener, turns each one into a Request with the parser, and adds
 * it to the shared priority queue that QueueMonitor drains. A packet that cannot be parsed is
 * logged and dropped, so nothing is queued for it.
 */
package com.obvoza.pospay.protel.queue;

import com.obvoza.pospay.protel.communication.DataListener;
import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.parser.RequestParser;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.PriorityBlockingQueue;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class converts a data packet to a request POJO
 * and add it to the queue. 
 * 
 */
@Component
public class RequestListener implements DataListener 
{ 
    
    private static final Logger LOG = LoggerFactory.getLogger(RequestListener.class);
    
    @Autowired 
    private RequestParser requestParser;
    @Resource
    private PriorityBlockingQueue<Request> queue;
    @Autowired
    private ResponseHandler responseHandler;

    public RequestListener() {}

    public RequestListener(RequestParser requestParser, PriorityBlockingQueue<Request> queue, ResponseHandler responseHandler) {
        this.requestParser = requestParser;
        this.queue = queue;
        this.responseHandler = responseHandler;
    }


    @Override
    public void processRequest( DataPacket packet ) 
    {
        // Stays null if the parser throws; the finally block uses this to decide whether to queue.
        Request request = null;
        try {
        	try {
        		if (LOG.isDebugEnabled()) {
        			LOG.debug( "Parsing request" );
        		}
		        // A null return is handled the same way as an exception: a warning is logged and
		        // nothing is queued.
		        request = requestParser.parseRequest( packet );
        	} catch (Exception e) {
        		LOG.error("Unable to parse request", e);
        	}
        } finally { 
        	if (request != null) {
        		// PriorityBlockingQueue is unbounded, so add does not block, and it wakes a thread
        		// waiting in take.
        		queue.add( request );
        	} else {
        		LOG.warn("Request not set after unmarshalling");
        	}
        }
    }

    public void setQueue(PriorityBlockingQueue<Request> queue) {
        this.queue = queue;
    }

    public PriorityBlockingQueue<Request> getQueue() {
        return queue;
    }

    public RequestParser getRequestParser() {
        return requestParser;
    }

    public void setRequestParser(RequestParser requestParser) {
        this.requestParser = requestParser;
    }
    
    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

	public ResponseHandler getResponseHandler() {
		return responseHandler;
	}

}

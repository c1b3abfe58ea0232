/*
 * Streams JSON events to HTTP clients over a long-lived chunked response. Other code pushes events
 * in through streamEvent, and handle first checks the request path in openHttpConnection, which
 * sets and flushes the status. Only when that status is 200 does handle enter
 * dispatchEventsOverHttp, which writes one JSON object per line until the writer reports an error
 * or the thread is interrupted. The queue field is the only state shared between producers and
 * streaming requests.
 */
package com.obvoza.pospay.client.api.http.handler;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Holds one shared event queue, so every event is taken by whichever open stream polls first.
 */
@Service
public class HttpApiEventstreamHandler extends AbstractHandler {

	private static final Logger LOG = LoggerFactory.getLogger(HttpApiEventstreamHandler.class);

	/**
	 * Created without a capacity, so its limit is Integer.MAX_VALUE. Put therefore returns at once
	 * in practice, and events build up here while no stream is polling.
	 */
	private volatile LinkedBlockingQueue<JSONObject> eventQueue = new LinkedBlockingQueue<>();

	public void streamEvent(final JSONObject event) {
		try {
			eventQueue.put(event);
		} catch (final InterruptedException e) {
			LOG.warn("Thread interrupted while trying to put new events on queue.", e);
		}
	}

	@Override
	public void handle(final String target, final Request baseRequest,
			final HttpServletRequest request, final HttpServletResponse response) throws IOException,
					ServletException {
		LOG.info("Starting HttpApiEventstreamHandler.");

		if (openHttpConnection(target, response) != HttpServletResponse.SC_OK) {
			return;
		}

		LOG.info("Starting to dispatch events.");
		// Does not return until the polling thread is interrupted or the client has gone, holding
		// this request's thread for the life of the stream.
		dispatchEventsOverHttp(response);
	}

	/**
	 * Returns the status it set, and handle only streams on 200. The path prefix is stripped
	 * first, and the rest must equal "/add/" after lowercasing. For example,
	 * ".../eventstream/add/" leaves "/add/" and gets 200 with keep-alive and chunked headers,
	 * while ".../eventstream/remove" leaves "/remove" and gets 409. Both outcomes flush the
	 * buffer, which commits the headers before any event is written.
	 */
	private int openHttpConnection(String target, final HttpServletResponse response) throws IOException {
		final long date = new Date().getTime();

		response.setContentType("application/json;charset=utf-8");
		response.setDateHeader("Date", date);

		// replaceAll takes a regex, but this pattern has no special characters, so every
		// occurrence of the literal prefix is removed.
		target = target.replaceAll("/pospayclient/api/eventstream", "");

		final int result;

		if (target.toLowerCase().equals("/add/")) {
			response.setHeader("Connection", "keep-alive");
			response.setHeader("Transfer-Encoding", "chunked");
			result = HttpServletResponse.SC_OK;
		} else {
			LOG.error(
					"Got wrong command from the http request when calling EventHandler. Command: " + target);
			result = HttpServletResponse.SC_CONFLICT;
		}
		response.setStatus(result);
		response.flushBuffer();
		return result;
	}

	private void dispatchEventsOverHttp(final HttpServletResponse response) throws IOException {
		response.setCharacterEncoding("utf-8");
		try {
			while (true) {
				LOG.trace("Trying to take from queue");

				// An empty object is sent after 30 seconds without events to keep the connection alive
				JSONObject jsonEvent = eventQueue.poll(30000L, TimeUnit.MILLISECONDS);

				if (jsonEvent == null) {
					final JSONObject noEvent = JSONObject.fromObject("{}");
					jsonEvent = noEvent;
				}

				response.getWriter().println(jsonEvent.toString());
				response.getWriter().flush();
				// PrintWriter swallows IOExceptions, so checkError after the flush is the only
				// sign that the client has gone. It ends the loop and frees the request thread.
				if (response.getWriter().checkError()) {
					LOG.warn("Event stream connection closed while writing events.");
					return;
				}
			}
		} catch (final InterruptedException e) {
			LOG.warn("Thread interrupted while trying to take events from queue.");
			return;
		}
	}
}

/*
 * Runs one PospayService at a time on its own single-thread executor and reports the Boolean
 * result to the listener passed to start. A second single-thread executor runs cancellation, so
 * cancel() returns without waiting for the service. stop and abort act directly on the calling
 * thread. All three control methods act on the service most recently passed to start.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EmbeddedServiceRunner {
	private static final Logger LOG = LoggerFactory.getLogger(EmbeddedServiceRunner.class);

	private PospayService embeddedService;
	private ExecutorService runningService;
	private ExecutorService cancelService;
	private Future<?> currentService;
	private boolean stopped = false;
	private ServiceListener listener;

	public EmbeddedServiceRunner() {
		runningService = Executors.newSingleThreadExecutor();
		cancelService = Executors.newSingleThreadExecutor();
	}

	public void setListener(ServiceListener listener) {
		this.listener = listener;
	}

	public boolean start(final PospayService service, final PosPayRequest request, final ServiceListener listener) {

		// A Future that is not done means the previous run is still going; the new request is
		// refused and not queued.
		if (currentService != null && !currentService.isDone()) {
			LOG.warn("Another service is already running. Cannot start new service until current service is done.");
			return false;
		}

		stopped = false;

		// Overwritten on each accepted start; stop, cancel and abort then target this service.
		this.embeddedService = service;

		currentService = runningService.submit(new Runnable() {

			@Override
			public void run() {
				Boolean res = Boolean.FALSE;
				try {
					embeddedService.reset();
					// reset runs before every start so the service does not carry state from the
					// previous run.
					res = (Boolean) embeddedService.start(request);
				} catch (Exception e) {
					LOG.error("Should not receive this exception here", e);
					// This return still runs the finally block, so the listener is told false when
					// start throws.
					return;
				} finally {
					if (listener != null) {
						// This is the listener passed to start, not the field set by setListener;
						// a null result counts as false.
						listener.serviceComplete(res == null ? false : res);
					}
				}

			}
		});

		return true;
	}

	public void stop() {
		LOG.debug("Stopping embedded service");
		try {
			stopped = true;
			// Exceptions from the service's stop, including a missing service, are logged and not
			// rethrown.
			embeddedService.stop();
		} catch (Exception e) {
			LOG.warn("Failed to stop running service. Reason: " + e.toString(), e);
		}
	}

	/**
	 * Cancel current service. 
	 * This method should return immediately and defers cancelling to service 
	 * 
	 * @throws Exception
	 */
	public void cancel() throws Exception {
		try {
			// cancel in service asynchronously
			cancelService.submit(new Runnable() {

				@Override
				public void run() {
					LOG.debug("Cancelling");
					((Cancellable) embeddedService).cancel();
				}
			});
		} catch (Exception e) {
			LOG.warn("Failed to cancel running service. Reason: " + e.toString());
			throw new Exception("Failed to cancel running service.", e);
		}
	}

	public void abort() {
		LOG.debug("We are aborted, trying to cancel");
		// Unlike cancel, this runs the service's cancel on the calling thread; the service must
		// implement Cancellable, or the cast fails and the error is logged.
		try {
			((Cancellable) embeddedService).cancel();
		} catch (Exception e) {
			LOG.warn("Failed to abort running service. Reason: " + e.toString(), e);
		}
	}

}
